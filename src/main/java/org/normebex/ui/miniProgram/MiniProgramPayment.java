/*
 * Listens on one account's NotificationCenter between register and unregister. An
 * openPayForMiniProgram post carrying a JSON string presents a password fragment on the given
 * layout, and the password entered there is sent with the order through the wallet's sendPayOrder.
 * A later payOrderResult is handled only while that fragment is held: code 0 closes it and posts
 * success, and any other code shows the returned message and leaves the fragment open for another
 * try.
 */
package org.normebex.ui.miniProgram;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.wallet.WalletRequestManager;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.walletactivities.PayPasswordVerifyFragment;

/**
 * Pays a mini-program's order (openPayForMiniProgram: the pay info JSON and the app id): asks for the
 * pay password, pays the order through the wallet's order channel (20002) and tells the app on
 * success (miniProgramPaymentSuccess).
 */
public class MiniProgramPayment implements NotificationCenter.NotificationCenterDelegate {

    private final int account;
    private final ActionBarLayout layout;
    /**
     * The fragment of the payment in progress. It is non-null only between open and a successful
     * result, which gates payOrderResult handling.
     */
    private PayPasswordVerifyFragment passwordFragment;

    public MiniProgramPayment(int account, ActionBarLayout layout) {
        this.account = account;
        this.layout = layout;
    }

    public void register() {
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.openPayForMiniProgram);
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.payOrderResult);
    }

    public void unregister() {
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.openPayForMiniProgram);
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.payOrderResult);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.openPayForMiniProgram) {
            // The first argument is turned into a string, so a non-string payload is parsed from
            // its toString form.
            open(String.valueOf(args[0]));
        } else if (id == NotificationCenter.payOrderResult && passwordFragment != null) {
            // args[0] is the result code, with 0 meaning success; on any other code, args[1] is
            // shown as a toast.
            if ((Integer) args[0] == 0) {
                passwordFragment.finishFragment();
                passwordFragment = null;
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.miniProgramPaymentSuccess);
            } else {
                AndroidUtilities.showToast(String.valueOf(args[1]));
            }
        }
    }

    private void open(String payInfo) {
        JsonObject info;
        try {
            // Input that is not a JSON object is dropped silently: no fragment appears and nothing
            // is posted.
            info = JsonParser.parseString(payInfo).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        // Missing fields default to an empty order id, a zero amount and type 0.
        String orderId = info.has("orderId") ? info.get("orderId").getAsString() : "";
        long money = info.has("money") ? info.get("money").getAsLong() : 0;
        int type = info.has("type") ? info.get("type").getAsInt() : 0;
        Bundle args = new Bundle();
        args.putInt("type", -1);
        PayPasswordVerifyFragment fragment = new PayPasswordVerifyFragment();
        fragment.setArguments(args);
        fragment.setDelegate(password -> WalletRequestManager.Companion.getInstance(account)
                .sendPayOrder(orderId, "pwdpay", money, type, passwordToken(password)));
        // A second open replaces the held fragment, so later results go to the newest one.
        passwordFragment = fragment;
        layout.presentFragment(fragment);
    }

    /** The pay password as the wallet sends it; an order carries no exchanged key. */
    private String passwordToken(String password) {
        return WalletRequestManager.Companion.getInstance(account).hashPassword(password, null);
    }
}
