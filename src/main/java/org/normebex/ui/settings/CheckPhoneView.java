/*
 * A panel that verifies the account's phone number with an SMS code. The constructor inflates the
 * layout, masks the phone number, and wires both the send and resend views to sendCode. A
 * successful send stores the code hash, passes it to CodeSentListener and starts a 60-second
 * countdown before resend is offered. The owner then calls signIn with the entered code and that
 * hash; a BooleanResponse notifies CloseListener and hides the panel. Network callbacks move to
 * the UI thread before touching views, and the shared Timer is canceled on restart and on
 * close(true).
 */
package org.normebex.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProgressSpinner;

import w260fk.n922gf.e19tb.df20c.R;

public class CheckPhoneView extends FrameLayout {
    private EditText codeInput;
    private TextView senderView;
    private TextView timerView;
    private TextView hintView;
    private TextView resendView;


    /**
     * The account is captured at construction, and every request and error display uses it even if
     * the selected account changes later.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private Context context;
    private ProgressSpinner progressView;

    /**
     * Seconds left before resend is offered; set to 60 on each successful send and counted down by
     * tick.
     */
    private int resendSeconds;
    private Timer timer;
    private String phoneCodeHash;
    private String pendingCode;
    /**
     * 0 requests EmptySmsType in sendCode; any other value requests InputSmsTypeFirst.
     */
    private int verifyType;
    private CodeSentListener codeSentListener;
    private CloseListener closeListener;

    public CheckPhoneView(@NonNull Context context) {
        super(context);
        this.context = context;

        View View = LayoutInflater.from(context)
                .inflate(R.layout.activity_twostep_checkphone, this);

        LinearLayout phoneNumberContainer = View
                .findViewById(R.id.phoneNumberContainer);
        phoneNumberContainer.setBackgroundColor(Theme.getColor("key_phoneNumContainer"));

        RelativeLayout checkPhoneCodeContainer = View
                .findViewById(R.id.checkPhoneCodeContainer);
        checkPhoneCodeContainer.setBackgroundColor(Theme.getColor("key_phoneNumContainer"));

        TextView verifyWayTip = View
                .findViewById(R.id.tvVerifyWay);
        TextView phonenumTip = View
                .findViewById(R.id.tv_phonenum);
        TextView vcodeTip = View
                .findViewById(R.id.tv_vcode);
        codeInput  = View
                .findViewById(R.id.et_vcode);
        senderView = View
                .findViewById(R.id.tv_vcode_sender);
        timerView = View
                .findViewById(R.id.tv_vcode_time);
        hintView = View
                .findViewById(R.id.tv_phonecode_hint);
        resendView = View
                .findViewById(R.id.tv_resendcode);



        verifyWayTip.setTextColor(Theme.getColor("textBlackWithWitle"));
        verifyWayTip.setText(LocaleController.getString("PhoneNum", R.string.PhoneNum));
        TLRPC.User user =
                UserConfig.getInstance(currentAccount).getCurrentUser();
        if (UserObjectUtils.hasValidPhone(user)){
            String phone = user.phone;
            // Keeps the first 3 and the last 4 digits: "8613812345678" becomes "+861****5678". For
            // 5 or 6 digits the two parts overlap: "12345" becomes "+123****2345".
            if(phone.length()>4) {
                phonenumTip.setText(String.format("+%s****%s",
                        phone.substring(0, 3),
                        phone.substring(phone.length() - 4)));
            }else{
                // Short numbers are shown whole with the mask after them: "1234" becomes
                // "+1234****".
                phonenumTip.setText(String.format("+%s****", phone));
            }

        }

        resendView.setTextColor(Theme.getColor("actionBarDefaultIcon"));
        resendView.setText(LocaleController.getString("resendVcode", R.string.resendVcode));

        vcodeTip.setTextColor(Theme.getColor("textBlackWithWitle"));
        vcodeTip.setText(LocaleController.getString("Code", R.string.Code));
        codeInput.setHint(LocaleController.getString("ReceivedCode",
                R.string.ReceivedCode));
        codeInput.setTextColor(Theme.getColor("textBlackWithWitle"));


        progressView = new ProgressSpinner(context);
        // Hidden until showProgress is called; hideProgress uses GONE rather than INVISIBLE.
        progressView.setVisibility(INVISIBLE);
        addView(progressView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        senderView.setText(LocaleController.getString("SentCode", R.string.SentCode));
        senderView.setOnClickListener(this::onSendCodeClick);
        resendView.setOnClickListener(this::onResendClick);
    }

    /**
     * Shows the text in a dialog titled with the app name, which back and outside touches cannot
     * dismiss.
     */
    private void showError(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(null);
        builder.setMessage(text);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    private void startTimer() {
        // Any earlier countdown is canceled, so a resend never leaves two timers decrementing
        // resendSeconds.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        senderView.setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        hintView.setText(LocaleController.getString("ReceivedCode",
                R.string.ReceivedCode));
        TimerTask timerTask = new TimerTask() {

            private void tick() {
                // Post-decrement trace from 60: the first tick shows "59S" and the 60th shows
                // "0S". The 61st finds 0, leaves -1, stops the timer and shows the resend link.
                if (resendSeconds-- <= 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timerView.setVisibility(View.GONE);
                    resendView.setVisibility(View.VISIBLE);
                    hintView.setText(LocaleController.getString("DidNotGetTheCode", R.string.DidNotGetTheCode));
                } else {
                    timerView.setText(String.format("%dS", resendSeconds));
                }
            }
            @Override
            @SuppressLint("DefaultLocale")
            public void run() {
                try {
                    // TimerTask runs on the Timer's own thread, so the view updates are posted to
                    // the UI thread.
                    AndroidUtilities.runOnUiThread(() -> tick());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }



    private void onSignInResult(TLRPC.RpcError error_, TlObject response, AuthTypes.SmsVerifyRequest req) {
        if (error_ == null) {
            // A success with any other response type does nothing, and the panel stays open.
            if (response instanceof TLRPC.BooleanResponse) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                // Passing true also stops the countdown.
                close(true);
            }
        } else {
            AutoDeletePicker.showRequestError(currentAccount, error_, null, req);
        }
    }
    private void onSignInResponse(AuthTypes.SmsVerifyRequest req, TlObject response, TLRPC.RpcError error_) {
        AndroidUtilities.runOnUiThread(()->{
          onSignInResult(error_, response, req);
        });
    }
    private void onSendCodeClick(View view) {
        sendCode();
    }
    private void onResendClick(View view) {
        sendCode();
    }

    private void onSendCodeResult(TLRPC.RpcError error_, TlObject response, AuthTypes.SmsCodeRequest req) {
        // A null response without an error is ignored without showing anything.
        if (error_ == null && response != null) {
            AuthTypes.AccountSms res = (AuthTypes.AccountSms) response;
            hintView.setVisibility(View.VISIBLE);
            resendView.setVisibility(View.GONE);
            resendSeconds = 60;
            String phoneCodeHash = res.phone_code_hash;
            // Stored on the view and handed to the listener; the owner needs it to call signIn.
            this.phoneCodeHash = phoneCodeHash;
            if (codeSentListener != null) {
                codeSentListener.onCodeSent(phoneCodeHash);
            }
            startTimer();
        } else {
            if (error_ != null) {
                AutoDeletePicker.showRequestError(currentAccount, error_,null, req);
            }
        }
    }
    private void onSendCodeResponse(AuthTypes.SmsCodeRequest req, TlObject response, TLRPC.RpcError error_) {
        AndroidUtilities.runOnUiThread(()->{
            onSendCodeResult(error_, response, req);
        });
    }


    private void sendCode() {
        // Enabled and focused before the request, so the user can type while the SMS arrives.
        codeInput.setEnabled(true);
        codeInput.requestFocus();
        AndroidUtilities.showKeyboard(codeInput);
        AuthTypes.SmsCodeRequest req = new AuthTypes.SmsCodeRequest();
        if (verifyType == 0) {
            req.id = new AuthTypes.EmptySmsType();
        } else {
            req.id = new AuthTypes.InputSmsTypeFirst();
        }
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error_)->{
            onSendCodeResponse(req, response, error_);
        });
    }

    public void setCodeSentListener(CodeSentListener delegate) {
        codeSentListener = delegate;
    }

    public void setVerifyType(int type) {
        verifyType = type;
    }

    /**
     * Shows the panel again with an empty, focused input. The timer state and the stored hash are
     * left as they were.
     */
    public void reset() {
        setVisibility(VISIBLE);
        codeInput.setText("");
        codeInput.requestFocus();
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }
    /**
     * Uses the hash passed in rather than the stored phoneCodeHash, and always sends
     * InputSmsTypeFirst regardless of verifyType. The result comes back through onSignInResponse
     * on the UI thread.
     */
    public void signIn(String code, String hash) {
        AuthTypes.SmsVerifyRequest req = new AuthTypes.SmsVerifyRequest();
        req.id = new AuthTypes.InputSmsTypeFirst();
        AuthTypes.InputVerify verify = new AuthTypes.InputVerifyPassword();
        verify.phone_code = code;
        verify.phone_code_hash = hash;
        req.verify = verify;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error_)->{
            onSignInResponse(req, response, error_);
        });
   }

    /**
     * Hiding is posted to the UI thread, while the keyboard and focus are cleared right away. With
     * false the countdown keeps running, so a later reset shows it still in progress.
     */
    public void close(boolean b) {
        AndroidUtilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        hideKeyboard();
        codeInput.clearFocus();
        if (b){
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public EditText getCodeInput() {
        return codeInput;
    }

    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(codeInput);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    public void setCloseListener(CloseListener delegate) {
        closeListener = delegate;
    }


    public interface CodeSentListener {
        void onCodeSent(String phoneCodeHash);
    }
    public interface CloseListener {
        void onClose();
    }


}
