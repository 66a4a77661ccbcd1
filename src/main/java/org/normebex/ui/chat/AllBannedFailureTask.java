/*
 * Runs on the UI thread after a failed all-banned request. It writes the chat's current allBanned
 * value back into app config, reports restricted-chat errors through AutoDeletePicker, and then
 * shows a long failure toast in every case.
 */
package org.normebex.ui.chat;

import android.widget.Toast;

import org.normebex.app.resources.R;
import org.normebex.networkHealth.ui.Toaster;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class AllBannedFailureTask implements Runnable {
    final GroupInfoFragment fragment;
    final TLRPC.RpcError error;

    AllBannedFailureTask(final GroupInfoFragment fragment,final TLRPC.RpcError error){
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        // toggleAllBanned does not change chat.allBanned, so this write replaces the value that
        // toggleAllBanned saved before the request went out.
        fragment.getAppConfig().saveChatAllBanned(fragment.chat.id, fragment.chat.allBanned);
        if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
            AutoDeletePicker.showRestrictedError(fragment.currentAccount, error, fragment.chatId);
        }
        Toaster.show("AllBannedfailure",R.string.AllBannedfailure,fragment.getParentActivity(),Toast.LENGTH_LONG);
    }
}
