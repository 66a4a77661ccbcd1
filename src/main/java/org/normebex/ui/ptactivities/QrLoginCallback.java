/*
 * Handles the client info reply for a QR login, reaching the fragment and a context through the
 * QrLoginRunnable it holds. onResponse parses the text into QrLoginInfo and stores it on the
 * fragment; with code 0 it shows the client's name, icon and a formatted description, otherwise it
 * shows a failure toast and closes the screen. onError logs the exception, dismisses the loading
 * dialog and closes the screen with the same toast.
 */
package org.normebex.ui.ptactivities;

import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gen.mh.webapp_extensions.fragments.JsonUtils;

import okhttp3.Call;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.QrLoginInfo;
import org.normebex.messenger.okhttp.callback.StringCallback;

import messenger.app.client.resources.R;

class QrLoginCallback extends StringCallback {
    final QrLoginRunnable runnable;

    QrLoginCallback(final QrLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onError(Call call, Exception e, final int id) {
        // Only a non-null exception is logged; the dialog is dismissed and the screen closed
        // either way.
        if (e != null) {
            Log.e("QrLogin", e.toString());
            FileLog.w("id:" + id + " sessionid:" + runnable.fragment.sessionId + " openID: " + runnable.fragment.getUserConfig().getClientUserId() + " e:" + e);
        }
        runnable.fragment.dismissLoadingDialog();
        runnable.fragment.finishFragment();
        Toast.makeText(runnable.fragment.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response, int id) {
        FileLog.p("qrresponse: " + response + " id:" + id + " sessionid:" + runnable.fragment.sessionId + " openID: " + runnable.fragment.getUserConfig().getClientUserId());
        // The result is stored on the fragment before it is checked, so a null or non-zero-code
        // result is kept there too.
        runnable.fragment.loginInfoResult = JsonUtils.fromJson(response, QrLoginInfo.class);
        runnable.fragment.dismissLoadingDialog();
        if (null != runnable.fragment.loginInfoResult) {
            if (runnable.fragment.loginInfoResult.getCode() == 0) {
                // This replaces the user's own name that createView put into nameView.
                runnable.fragment.nameView.setText(runnable.fragment.loginInfoResult.getData().getClient_name());
                // The icon is loaded with the runnable's context, not the fragment's.
                Glide.with(runnable.context).asBitmap().load(runnable.fragment.loginInfoResult.getData().getClient_icon())
                        .into(runnable.fragment.headView);
                runnable.fragment.descriptionView.setText(String.format(LocaleController.getString("SdkDesc", R.string.SdkDesc),
                        runnable.fragment.loginInfoResult.getData().getClient_name()));
            } else {
                Toast.makeText(runnable.fragment.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                runnable.fragment.dismissLoadingDialog();
                runnable.fragment.finishFragment();
            }
        } else {
            Toast.makeText(runnable.fragment.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
            runnable.fragment.dismissLoadingDialog();
            runnable.fragment.finishFragment();
        }
    }
}
