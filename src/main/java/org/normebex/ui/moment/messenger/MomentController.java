package org.normebex.ui.moment.messenger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.normebex.messenger.ApplicationLoader;

/** The moments feature's shared helper: copies text and opens links. */
public class MomentController {

    private static volatile MomentController instance;

    public static MomentController getInstance() {
        if (instance == null) {
            synchronized (MomentController.class) {
                if (instance == null) {
                    instance = new MomentController();
                }
            }
        }
        return instance;
    }

    private volatile boolean recording;

    /** A moment's video recording started (capture screen). */
    public void onRecordStart() {
        recording = true;
    }

    public void onRecordEnd() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** A duration in seconds (as the file record keeps it) as m:ss; an unreadable value gives 0:00. */
    public static String formatDuration(String seconds) {
        int total = 0;
        try {
            total = (int) Math.round(Double.parseDouble(seconds));
        } catch (Exception ignore) {
        }
        return String.format(java.util.Locale.US, "%d:%02d", total / 60, total % 60);
    }

    /** Copies the file's bytes to dest, replacing it. */
    public void copyFile(java.io.File source, java.io.File dest) throws java.io.IOException {
        java.nio.file.Files.copy(source.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public void showToast(String text) {
        android.widget.Toast.makeText(ApplicationLoader.applicationContext, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void copyText(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
    }

    /** Opens the link in a browser; a text that is no link is left alone. */
    public void openLink(String link) {
        if (!MomentsUtils.isUrl(link)) {
            return;
        }
        String url = link.contains("://") ? link : "https://" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationLoader.applicationContext.startActivity(intent);
    }
}
