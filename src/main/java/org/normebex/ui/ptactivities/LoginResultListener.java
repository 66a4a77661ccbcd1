/*
 * Receives the result of the consent request sent by LoginRunnable and moves its handling onto the
 * UI thread with runOnUIThread. There the loading dialog is dismissed, a success or failure toast
 * is shown depending on whether an error came back, and a CloseRunnable closes the fragment
 * shortly after.
 */
package org.normebex.ui.ptactivities;

import android.widget.Toast;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.RequestDelegate;

import messenger.app.client.resources.R;

class LoginResultListener implements RequestDelegate {
    final LoginRunnable runnable;

    LoginResultListener(final LoginRunnable runnable) {
        this.runnable = runnable;
    }

    private void handleResult(TLRPC.RpcError error) {
        runnable.fragment.dismissLoadingDialog();
        if (error != null) {
            Toast.makeText(runnable.fragment.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(runnable.fragment.context, R.string.SdkLoginSuccess, Toast.LENGTH_SHORT).show();
        }
        // The screen is closed 500 ms later whatever the result, so the toast is already up when
        // it goes.
        AndroidUtilities.runOnUIThread(new CloseRunnable(LoginResultListener.this), 500L);
    }

    @Override
    public void run(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> handleResult(error));
    }
}
