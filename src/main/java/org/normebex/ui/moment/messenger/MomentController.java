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

    /** A row of a popup menu: its id and text. */
    public static class MenuItem {
        public final int id;
        public final String text;

        public MenuItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** Hears the row picked in a popup menu, and its closing. */
    public interface MenuCallback {
        void onItemClick(int id);

        void onDismiss();
    }

    /** A popup with one "Copy" row; a tap on it goes to the listener. The caller shows it where it wants. */
    public android.widget.PopupWindow createPopupWindow(Context context, android.view.View.OnClickListener listener) {
        android.widget.PopupWindow[] popup = new android.widget.PopupWindow[1];
        popup[0] = showMenu(context, new MenuItem[]{new MenuItem(0, org.normebex.messenger.LocaleController.getString("Copy", 0))}, new MenuCallback() {
            @Override
            public void onItemClick(int id) {
                listener.onClick(popup[0].getContentView());
            }

            @Override
            public void onDismiss() {
            }
        }, 0);
        return popup[0];
    }

    /** A popup with one row per item; the caller shows it where it wants. */
    public android.widget.PopupWindow showMenu(Context context, MenuItem[] items, MenuCallback callback, int style) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        android.widget.PopupWindow popup = new android.widget.PopupWindow(layout,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (MenuItem item : items) {
            android.widget.TextView row = new android.widget.TextView(context);
            int pad = org.normebex.messenger.AndroidUtilities.dp(12);
            row.setPadding(pad, pad, pad, pad);
            row.setText(item.text);
            row.setOnClickListener(v -> callback.onItemClick(item.id));
            layout.addView(row);
        }
        popup.setOnDismissListener(callback::onDismiss);
        return popup;
    }
}
