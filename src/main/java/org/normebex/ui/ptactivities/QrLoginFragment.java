/*
 * Shows a screen where the signed-in user confirms or declines a QR code login for a client app.
 * createView reads session_id and client_id from the JSON in the text argument and posts a
 * QrLoginRunnable onto the qrLoginTask queue; QrLoginCallback, which holds such a runnable, fills
 * in the client's name, icon and description. The confirm and cancel buttons call submitLogin,
 * which posts a LoginRunnable sending a consent with agree true or false, and LoginResultListener
 * then reports the result and closes the screen. The loading dialog, ids, context and
 * loginInfoResult are package-visible fields shared with those helper classes.
 */
package org.normebex.ui.ptactivities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.DispatchQueue;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.QrLoginInfo;
import org.normebex.messenger.Utilities;
import org.normebex.messenger.okhttp.builder.PostFormBuilder;
import org.normebex.messenger.okhttp.callback.StringCallback;
import org.normebex.messenger.ServerConfig;
import org.normebex.messenger.ItemStore;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.moment.ClientIdProvider;

import messenger.app.client.resources.R;

public class QrLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Background queue that runs the info lookup and the consent request off the UI thread;
     * onFragmentDestroy recycles it.
     */
    DispatchQueue qrLoginTask = new DispatchQueue("qrLogin");
    private String pendingText;
    private String loginInfo;
    /**
     * Filled from the scanned JSON in createView; optString leaves it empty when the key is
     * missing, and then submitLogin sends nothing.
     */
    String sessionId;
    String clientId;
    /**
     * Kept from createView for the toasts shown by the callbacks and helper classes.
     */
    Context context;
    TextView nameView, descriptionView;
    private TextView descDetailView;
    private TLRPC.User userInfo;
    ImageView headView;
    private Button sureButton, cancelButton;
    private TextView loadingDescription;
    private ProgressBar loadingView;
    /**
     * Set by the cancel and back paths; the callbacks in requestQrLogin check it to skip their
     * toasts once the user has backed out.
     */
    private boolean cancelled;
    /**
     * Static, so the prefix built by initUrlPrefix is shared by all instances and keeps its last
     * value when the server config is absent.
     */
    private static String qrCodeUrlPrefix = "";
    private AlertDialog loadingDialog;
    /**
     * Written by QrLoginCallback; null when the reply could not be parsed.
     */
    QrLoginInfo loginInfoResult;

    /**
     * Posts the login form over HTTP; login_by_phone is sent as the nonce field, as the text true
     * or false.
     */
    private void requestQrLogin(final boolean agree, final boolean login_by_phone) {
        // Both a session and a signed-in user are required; otherwise only a warning is logged and
        // the loading dialog is left as it is.
        if (!TextUtils.isEmpty(sessionId) && userInfo != null) {
            // Encrypted user id, cut to at most 24 characters
            String openIdString = getUserConfig().getClientUserId() + "";
            // Base64.DEFAULT ends its output with a newline: 16 encrypted bytes, for example, give
            // 24 characters plus that newline, so the cut below keeps just the 24.
            String sendId = new String(Base64.encode(Utilities.aesEncrypt(openIdString.getBytes(), "AES_KEY_16_BYTES", "AES_KEY_16_BYTES"), Base64.DEFAULT));
            final String openId = sendId.length() > 24 ? sendId.substring(0, 24) : sendId;
            // The form is built and sent on qrLoginTask, and every UI effect of the reply is
            // posted back with runOnUIThread.
            qrLoginTask.postRunnable(new Runnable() {
                @Override
                public void run() {
                    new PostFormBuilder().url(ClientIdProvider.getInstance().getApiBaseUrl() + "login")
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                            .addParams("session_id", sessionId)
                            .addParams("open_id", openId)
                            .addParams("agree", "" + agree)
                            .addParams("nonce", "" + login_by_phone)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, final int id) {
                                    // A null exception leads to no log, no toast and no dialog
                                    // dismissal.
                                    if (e != null) {
                                        FileLog.w("id:" + id + " sessionid:" + sessionId + " openID: " + getUserConfig().getClientUserId() + " e:" + e);
                                        AndroidUtilities.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoadingDialog();
                                                if (!cancelled) {
                                                    Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    FileLog.p("qrresponse: " + response + " id:" + id + " sessionid:" + sessionId + " openID: " + getUserConfig().getClientUserId());
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // optBoolean yields false when success is absent or not a
                                        // boolean, so such replies take the failure path.
                                        if (jsonObject.optBoolean("success")) {
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    if (!cancelled) {
                                                        Toast.makeText(context, R.string.SdkLoginSuccess, Toast.LENGTH_SHORT).show();
                                                    }
                                                    // Only a successful reply closes the screen;
                                                    // failures dismiss the dialog but leave the screen
                                                    // open.
                                                    finishFragment();
                                                }
                                            });
                                        } else {
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    if (!cancelled) {
                                                        Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        FileLog.x("qrresponse", e);
                                        AndroidUtilities.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoadingDialog();
                                                if (!cancelled) {
                                                    Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
        } else {
            FileLog.w("sessionId or userInfo is null");
        }
    }

    /**
     * Used by both buttons and the back action: login true agrees to the consent, false declines
     * it.
     */
    private void submitLogin(final boolean login, final boolean nonce) {
        // Without a session or a signed-in user nothing is sent, and the loading dialog shown by
        // the confirm button is dismissed here so it does not stay up.
        if (!TextUtils.isEmpty(sessionId) && userInfo != null) {
            String openIdString = getUserConfig().getClientUserId() + "";
            String sendId = new String(Base64.encode(Utilities.aesEncrypt(openIdString.getBytes(), "AES_KEY_16_BYTES", "AES_KEY_16_BYTES"), Base64.DEFAULT));
            final String openId = sendId.length() > 24 ? sendId.substring(0, 24) : sendId;
            // The consent request goes out from qrLoginTask, and LoginResultListener reports its
            // result.
            qrLoginTask.postRunnable(new LoginRunnable(this, login));
        } else {
            FileLog.w("sessionId or userInfo is null");
            dismissLoadingDialog();
        }
    }

    /**
     * Clearing the field turns repeated calls from the several result paths into no-ops and lets
     * showLoadingDialog build a fresh dialog next time.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds the static prefix from the server URL, adding a slash only when it lacks one: a URL
     * ending in a slash gets inner/qrcode/ appended, one without gets /inner/qrcode/.
     */
    private void initUrlPrefix() {
        ServerConfig config = ItemStore.INSTANCE.getServerConfig();
        if (config != null) {
            qrCodeUrlPrefix = config.getServerUrl();
            qrCodeUrlPrefix += ClientIdProvider.getInstance().endsWithSlash(config.getServerUrl()) ? "inner/qrcode/" : "/inner/qrcode/";
        }
    }

    /**
     * An open dialog is dismissed but the same object is reused, since the field is not cleared
     * here.
     */
    private void showLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog(getParentActivity(), 0);
        }
        loadingDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        // 设置dialog添加取消按钮
        loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the wait closes the whole screen, not just the dialog.
                dialog.dismiss();
                finishFragment();
            }
        });
        loadingDialog.show();
    }

    @Override
    public View createView(final Context context) {
        // Runs first so the static prefix is current; the context is stored for toasts shown later
        // from callbacks.
        initUrlPrefix();
        this.context = context;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("SdkLoginTitle", R.string.SdkLoginTitle));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int i) {
                // Item -1 is handled like the cancel button: the consent is declined and the
                // screen closes at once.
                if (i == -1) {
                    cancelled = true;
                    submitLogin(false, false);
                    finishFragment();
                }
            }
        });
        fragmentView = View.inflate(context, R.layout.activity_qr_auth, null);
        headView = fragmentView.findViewById(R.id.head);
        nameView = fragmentView.findViewById(R.id.name);
        descriptionView = fragmentView.findViewById(R.id.description);
        sureButton = fragmentView.findViewById(R.id.sure);
        cancelButton = fragmentView.findViewById(R.id.cancleView);
        loadingView = fragmentView.findViewById(com.gen.mh.webapps.R.id.loading);
        loadingDescription = fragmentView.findViewById(R.id.loadingDescription);
        // Loaded before the name fallback; requestQrLogin and submitLogin refuse to send while it
        // is null.
        userInfo = getUserConfig().getCurrentUser();
        descDetailView = fragmentView.findViewById(R.id.desc_detail);
        // Shows the username, else the first name, else the last name, else a placeholder.
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.username)) {
                nameView.setText(userInfo.username);
            } else if(!TextUtils.isEmpty(userInfo.first_name)){
                nameView.setText(userInfo.first_name);
            } else if (!TextUtils.isEmpty(userInfo.last_name)) {
                nameView.setText(userInfo.last_name);
            } else {
                nameView.setText("unknow");
            }
        }

        // The scanned QR payload arrives as a JSON string under text; without it no session is set
        // and the lookup is never posted.
        if (null != arguments) {
            loginInfo = arguments.getString("text");
        }
        if (!TextUtils.isEmpty(loginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(loginInfo);
                sessionId = jsonObject.optString("session_id");
                clientId = jsonObject.optString("client_id");
                // The client info lookup runs on qrLoginTask with this fragment and context.
                qrLoginTask.postRunnable(new QrLoginRunnable(this, context));
            } catch (JSONException e) {
                FileLog.x("qrLogin", e);
                Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
            }
        }
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Tells observers of qrLoginOpened that this screen has been created.
        getNotificationCenter().postNotificationName(NotificationCenter.qrLoginOpened);
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // recycle is posted onto the queue itself rather than called directly, so it runs as a
        // queue task after those posted before it.
        qrLoginTask.postRunnable(new Runnable() {
            @Override
            public void run() {
                qrLoginTask.recycle();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Confirm clears cancelled and shows the loading dialog; the screen stays open
                // until the consent result closes it 500 ms after the toast.
                cancelled = false;
                showLoadingDialog();
                submitLogin(true, false);
                break;
            case R.id.cancleView:
                cancelled = true;
                // Cancel sends a declining consent and closes at once, without waiting for the
                // reply.
                submitLogin(false, false);
                finishFragment();
                break;
        }
    }
}
