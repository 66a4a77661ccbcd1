package org.normebex.ui.wallet;

import android.content.Context;
import android.view.View;

import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.messenger.NotificationCenter;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.dialog.ProgressDialog;

/**
 * The base of the wallet screens: the screen's view comes from onCreateView, the action bar is
 * reached as the toolbar, and a progress dialog covers the screen while a request runs.
 */
public abstract class BaseWalletFragment extends BaseFragment {

    private ProgressDialog loadingDialog;

    protected abstract View onCreateView(Context context);

    @Override
    public View createView(Context context) {
        fragmentView = onCreateView(context);
        return fragmentView;
    }

    public org.normebex.messenger.pwdRp.PwdRpController getPwdRpController() {
        return org.normebex.messenger.pwdRp.PwdRpController.getInstance(currentAccount);
    }

    /** The currency list of the wallet, as the screens observe it (WalletUtils.observeEvent). */
    public final org.normebex.ui.wallet.utils.WalletUtils.Event currencyListEvent = org.normebex.ui.wallet.utils.WalletUtils.currencyListEvent;

    /** An error alert; onDismiss runs when it closes. */
    public void showErrorDialog(String message, Runnable onDismiss) {
        showAlert(message, d -> onDismiss.run());
    }

    private String payType = "pwdpay";
    private org.normebex.ui.wallet.model.PayConfigRes payInfo;

    /** The way the user pays on this screen: pwdpay, fingerpay, nosecrectpay or qrcode_pay. */
    public String payType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /** The pay ways the server offers for the current payment (header 22). */
    public org.normebex.ui.wallet.model.PayConfigRes payWayInfo() {
        return payInfo;
    }

    public void setPayInfo(org.normebex.ui.wallet.model.PayConfigRes payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayType() {
        return payType();
    }

    public org.normebex.ui.wallet.model.PayConfigRes getPayConfig() {
        return payWayInfo();
    }

    public void setPayConfig(org.normebex.ui.wallet.model.PayConfigRes payConfig) {
        setPayInfo(payConfig);
    }

    /** The screen starts (true) and stops listening to its notifications with the screen's life. */
    public boolean onStartObserving() {
        return true;
    }

    public void onStopObserving() {
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate() && onStartObserving();
    }

    public void showProgress(Runnable onCancel) {
        showLoading(onCancel);
    }

    public void hideProgress() {
        hideLoading();
    }

    /** Paying needs a pay password, and none is set: the user is offered to set one. */
    public void onPasswordPayUnavailable() {
        showAlert(org.normebex.messenger.LocaleController.getString("SetPayPassword", w260fk.n922gf.e19tb.df20c.R.string.SetPayPassword),
                org.normebex.messenger.LocaleController.getString("OK", w260fk.n922gf.e19tb.df20c.R.string.OK),
                (d, w) -> presentFragment(new org.normebex.ui.walletactivities.SetPayPasswordActivity(null)),
                org.normebex.messenger.LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel), null);
    }

    /** A key the server exchanged for this payment: its id and the shared secret. */
    public static class ExchangePublicKeyData {
        private final int keyId;
        private final byte[] sharedKey;

        public ExchangePublicKeyData(int keyId, byte[] sharedKey) {
            this.keyId = keyId;
            this.sharedKey = sharedKey;
        }

        public int getKeyId() {
            return keyId;
        }
    }

    /**
     * Exchanges a fresh EC public key with the server (head 357696137); callback gets, on the UI
     * thread, a list with the ExchangePublicKeyData, or an empty list (and the progress goes) when
     * the exchange failed.
     */
    public void requestExchangePublicKey(java.util.function.Consumer<java.util.List<Object>> callback) {
        java.security.KeyPair keyPair;
        try {
            keyPair = org.normebex.messenger.Utilities.generateKeyPair();
        } catch (Exception e) {
            keyPair = null;
        }
        if (keyPair == null) {
            hideProgress();
            callback.accept(new java.util.ArrayList<>());
            return;
        }
        java.security.KeyPair pair = keyPair;
        String publicKey = org.normebex.messenger.Utilities.bytesToHex(
                ((org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey) pair.getPublic()).getQ().getEncoded(true));
        getWalletRequestManager().exchangePublicKey(publicKey, args -> org.normebex.messenger.AndroidUtilities.runOnUIThread(() -> {
            java.util.List<Object> keys = new java.util.ArrayList<>();
            if (args.length > 0 && args[0] instanceof org.normebex.messenger.ExchgPubKey
                    && "ERR_OK".equals(((org.normebex.messenger.ExchgPubKey) args[0]).getErrno())) {
                org.normebex.messenger.ExchangePubKeyData data = ((org.normebex.messenger.ExchgPubKey) args[0]).getData();
                byte[] shared = org.normebex.messenger.Utilities.computeSharedKey(pair.getPrivate(), data.getPublickey());
                if (shared != null && shared.length >= 16) {
                    keys.add(new ExchangePublicKeyData(data.getPubkeyid(), shared));
                }
            }
            if (keys.isEmpty()) {
                hideProgress();
            }
            callback.accept(keys);
        }));
    }

    /** The pay password in the form it travels, hashed and encrypted for the exchanged key. */
    public String encryptWithExchangeKey(String password, ExchangePublicKeyData key) {
        return getWalletRequestManager().hashPassword(password, key.sharedKey);
    }

    public NotificationCenter baseController() {
        return getNotificationCenter();
    }

    public UserController userController() {
        return new UserController(currentAccount);
    }

    public androidx.fragment.app.FragmentActivity parentActivity() {
        return getParentActivity();
    }

    public org.normebex.tgnet.ConnectionsManager connectionsManager() {
        return getConnectionsManager();
    }

    /** An alert with two buttons. */
    public void showAlertDialog(String message, String first, android.content.DialogInterface.OnClickListener onFirst,
                                String second, android.content.DialogInterface.OnClickListener onSecond) {
        showAlert(message, first, onFirst, second, onSecond);
    }

    /** Tells the user the screen's service is not offered (e.g. no coin can be bought). */
    public void showNoSupport(String message) {
        showAlert(message, d -> finishFragment());
    }

    /** The screen's open or close animation started (enter) or ended (fullOpen). */
    public void onAnimationStateChanged(boolean enter, boolean fullOpen) {
    }

    /** The screen is going away (after its notifications and dialogs). */
    public void onDestroy() {
    }

    /** The users a wallet screen pays, and the fraud warnings about them. */
    public static class UserController {
        private final int account;

        UserController(int account) {
            this.account = account;
        }

        public org.normebex.tgnet.TLRPC.User getUser(int userId) {
            return org.normebex.messenger.MessagesController.getInstance(account).getUser(userId);
        }

        public org.normebex.tgnet.TlObject getInputPeer(int userId) {
            return org.normebex.messenger.MessagesController.getInstance(account).getInputUser(userId);
        }

        /**
         * The fraud warning shown when paying peer (type 2: a transfer). The stand-in server keeps no
         * warnings, so the answer is always the empty alert.
         */
        public void requestFraudAlert(int type, org.normebex.tgnet.TlObject peer, org.normebex.ui.components.ActionCallback callback) {
            callback.onAction(new org.normebex.tgnet.AuthTypes.FraudAlertEmpty());
        }
    }

    public ActionBar getToolbar() {
        return actionBar;
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the progress dialog; onCancel runs when the user cancels it. */
    public void showLoading(Runnable onCancel) {
        if (getParentActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getParentActivity());
        }
        loadingDialog.setOnCancelListener(onCancel == null ? null : d -> onCancel.run());
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFragmentDestroy() {
        onStopObserving();
        hideLoading();
        onDestroy();
        super.onFragmentDestroy();
    }
}
