package org.normebex.ui.registeverify;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;

/**
 * Asks the server for a sign-up code and answers its captcha. Each answer (a sent code, which may
 * ask for a captcha first, or an error) is posted as NotificationCenter.authNotification; the
 * captcha page (InnerBrowseActivity) and the code screens listen for it.
 */
public class RegisterVerify {

    private static final RegisterVerify instance = new RegisterVerify();

    public static RegisterVerify instance() {
        return instance;
    }

    public static RegisterVerify getInstance() {
        return instance;
    }

    /** Asks for a code to the phone. */
    public void sendCodeRequest(int account, String phone) {
        sendAnswer(account, phone, null, null, false);
    }

    /** Asks for a code again with the captcha's answer (a JSON text) and the token it was given for. */
    public void sendAnswer(int account, String phone, String token, String answer, boolean signIn) {
        AuthTypes.PhoneCallCodeRequest req = new AuthTypes.PhoneCallCodeRequest();
        req.phone_number = phone;
        req.sign_up = !signIn;
        req.api_hash = "";
        if (answer != null) {
            req.captcha_token = token == null ? "" : token;
            req.captcha_answer = new TLRPC.CaptchaAnswer();
            req.captcha_answer.data = answer;
        }
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() ->
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.authNotification, error != null ? error : response)));
    }

    /** Sends a captcha's answer (empty to ask for a new one) for a third-party sign-up of this type. */
    public void checkThirdPartCaptcha(int account, String token, int type, String answer, org.normebex.tgnet.RequestDelegate delegate) {
        AuthTypes.CaptchaCheckRequest req = new AuthTypes.CaptchaCheckRequest();
        req.check_type = type;
        req.captcha_token = token;
        req.captcha_answer = new TLRPC.CaptchaAnswer();
        req.captcha_answer.data = answer;
        ConnectionsManager.getInstance(account).sendRequest(req, delegate);
    }

    /** What the image captcha screen reports back to the screen that opened it. */
    public interface Callback {
        void onLoginSuccess(TLRPC.AccountResult result);

        void onCodeSent(AuthTypes.SentCodeApp sentCode);

        void onFlood(AuthTypes.CaptchaInfo info);

        void onVerified();

        void onCaptchaInput(String code, String token);

        void onError(TLRPC.RpcError error);
    }

    /** The answer of the slider captcha: how far it was moved. */
    public static class VerifyData {
        public float distance;

        public VerifyData(float distance) {
            this.distance = distance;
        }
    }

    /** What the captcha page reports back to the screen that opened it. */
    public interface VerifyListener {
        void onClose();

        void onSentCode(AuthTypes.SentCodeApp sentCode);

        void onCaptchaInfo(AuthTypes.CaptchaInfo info);

        void onFailed();

        void onAnswer(String answer, String token);

        void onAuthorization(TLRPC.TL_auth_authorization authorization);

        void onError(TLRPC.RpcError error);
    }
}
