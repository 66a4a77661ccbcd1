/*
 * Shows a server-sent captcha challenge and reports the user's typed answer, paired with the
 * captcha token, to a VerificationListener. createView builds the bar, the challenge text, the
 * answer field and the verify button, then fills them through showChallenge from the current
 * sentCode. The verifying flag is shared by the click handler, applySentCode, handleRpcError and
 * setVerifying, and it keeps one answer in flight at a time. A click sets the flag and disables
 * the button, and any of the other three calls can clear it. When setVerifying(false) clears it
 * after a send, the screen also closes if it is still on top.
 */
package org.normebex.ui.verification;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * The human check the server asks for before it sends a code: shows the challenge of the sent
 * captcha, and hands the typed answer with the captcha token to the listener. A new challenge
 * replaces the shown one; a code sent closes the screen.
 */
public class ManMachineVerificationActivity extends BaseFragment {

    /**
     * Callbacks to the screen's owner: onVerify gets the token and the answer when the button is
     * pressed, and onCancel runs when the back button leaves the screen.
     */
    public interface VerificationListener {
        void onVerify(String token, String answer);

        void onCancel();
    }

    private AuthTypes.SentCodeApp sentCode;
    private VerificationListener listener;
    private TextView challengeView;
    private EditText answerInput;
    private TextView verifyButton;
    /**
     * True from a verify click until applySentCode, handleRpcError or setVerifying(false) clears
     * it; while it is true, further clicks are ignored.
     */
    private boolean verifying;

    public ManMachineVerificationActivity(AuthTypes.SentCodeApp sentCode) {
        this.sentCode = sentCode;
    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Verification", R.string.Verification));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button's id here; the listener hears onCancel before the fragment
                // closes.
                if (id == -1) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        challengeView = new TextView(context);
        challengeView.setTextSize(16);
        layout.addView(challengeView);
        answerInput = new EditText(context);
        layout.addView(answerInput);
        verifyButton = new TextView(context);
        verifyButton.setText(LocaleController.getString("Verification", R.string.Verification));
        verifyButton.setTextColor(0xff2f8cd8);
        verifyButton.setPadding(0, pad, 0, pad);
        verifyButton.setOnClickListener(v -> {
            // sentCode is checked because the token is read from it; without a listener the click
            // does nothing and the button stays enabled.
            if (!verifying && listener != null && sentCode != null) {
                // Set before onVerify runs, so a listener that answers at once through
                // setVerifying(false) sees wasVerifying as true and closes the screen.
                setVerifying(true);
                listener.onVerify(sentCode.captcha_token, answerInput.getText().toString());
            }
        });
        layout.addView(verifyButton);
        // Runs after the views exist; showChallenge does nothing while challengeView is null, so
        // an applySentCode call made before createView only stores the code.
        showChallenge();
        fragmentView = layout;
        return fragmentView;
    }

    private void showChallenge() {
        if (challengeView != null && sentCode != null) {
            // A challenge with no captcha_para shows empty text, and the old answer is cleared so
            // it is not sent against the new challenge.
            challengeView.setText(sentCode.captcha_para != null ? sentCode.captcha_para.data : "");
            answerInput.setText("");
        }
    }

    /** A new challenge from the server replaces the shown one. */
    public void applySentCode(AuthTypes.SentCodeApp code) {
        sentCode = code;
        // Resets the in-flight state directly rather than through setVerifying, so a new challenge
        // never closes the screen.
        verifying = false;
        if (verifyButton != null) {
            verifyButton.setEnabled(true);
        }
        showChallenge();
    }

    /** Shows the error; true when it concerns the answer, so the check stays open. */
    public boolean handleRpcError(TLRPC.RpcError error) {
        verifying = false;
        if (verifyButton != null) {
            verifyButton.setEnabled(true);
        }
        // Only error text starting with CAPTCHA counts as a wrong answer: the challenge shakes and
        // true tells the caller the screen stays. A null error or any other text returns false and
        // leaves the outcome to the caller.
        if (error != null && error.text != null && error.text.startsWith("CAPTCHA")) {
            if (challengeView != null) {
                AndroidUtilities.shakeView(challengeView, 2, 0);
            }
            return true;
        }
        return false;
    }

    /** Ends the check: false closes the screen once the code was sent. */
    public void setVerifying(boolean value) {
        boolean wasVerifying = verifying;
        verifying = value;
        if (verifyButton != null) {
            verifyButton.setEnabled(!value);
        }
        // Closes only on a true-to-false change, and only while this fragment is the top of its
        // parent layout, so a repeated false or a call made after another screen covered it does
        // nothing.
        if (wasVerifying && !value && parentLayout != null && parentLayout.getLastFragment() == this) {
            finishFragment();
        }
    }
}
