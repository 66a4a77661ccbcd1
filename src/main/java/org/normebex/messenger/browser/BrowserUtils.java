package org.normebex.messenger.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MessagesController;

/**
 * Opens links: the app's own links are handed to the app, the others to the system.
 */
public class BrowserUtils {

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("https://" + url);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setPackage(shouldOpenExternally(uri, new boolean[1]) ? context.getPackageName() : null);
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * True for a link that the app opens itself (its own link domain); internal[0] is set for a link
     * to a page of the app rather than to a user, chat or sticker set.
     */
    public static boolean shouldOpenExternally(Uri uri, boolean[] internal) {
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String host = uri.getHost().toLowerCase();
        boolean own = host.equals(MessagesController.linkDomain) || host.equals("www." + MessagesController.linkDomain);
        if (own && internal != null && internal.length > 0) {
            internal[0] = uri.getPathSegments().isEmpty();
        }
        return own;
    }

    public static void copyToClipboard(Activity activity, String text) {
        Context context = activity != null ? activity : ApplicationLoader.applicationContext;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
    }
}
