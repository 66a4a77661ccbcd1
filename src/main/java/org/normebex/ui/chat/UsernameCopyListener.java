/*
 * Copies "@" plus the username to the clipboard when the profile's Copy item is picked, then shows
 * a copy snack on the profile's snackView.
 */
package org.normebex.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.components.SnackView;

import w260fk.n922gf.e19tb.df20c.R;

/** 复制用户名到剪贴板 */
class UsernameCopyListener implements DialogInterface.OnClickListener {
    final BotProfileActivity activity;
    final String username;

    UsernameCopyListener(final BotProfileActivity activity, final String username) {
        this.activity = activity;
        this.username = username;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 is the only item, Copy, in the long-press dialog.
        if (which == 0) {
            try {
                ClipboardManager clipboard = (ClipboardManager)
                        ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", "@" + username);
                clipboard.setPrimaryClip(clip);
                SnackView.Companion.show(activity.snackView,
                        LocaleController.getString("userNameCopied", R.string.userNameCopied),
                        SnackView.Type.COPY_TEXT);
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }
}
