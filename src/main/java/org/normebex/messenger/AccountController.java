package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The account's login password requests: its info, its salts, setting or changing it and resetting
 * it with a code. Each callback gets {result or error, request}, on the UI thread.
 */
public class AccountController extends BaseController {

    public interface ResultCallback {
        void onResult(Object[] result);
    }

    private static final AccountController[] Instance = new AccountController[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized AccountController getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new AccountController(num);
        }
        return Instance[num];
    }

    public AccountController(int num) {
        super(num);
    }

    private void send(TlObject request, ResultCallback callback) {
        ConnectionsManager.getInstance(currentAccount).sendRequest(request, (response, error) ->
                AndroidUtilities.runOnUIThread(() -> callback.onResult(new Object[]{error != null ? error : response, request})));
    }

    /** SHA-256 of salt + the UTF-8 password + salt; with no salt, of the password alone. */
    public static byte[] passwordHash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
            if (salt != null && salt.length > 0) {
                digest.update(salt);
                digest.update(bytes);
                digest.update(salt);
            } else {
                digest.update(bytes);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with an account's password, with the captcha token and answer when the server asked for one. */
    public void login(String account, int type, String password, String captchaToken, String captchaAnswer, ResultCallback callback) {
        AuthTypes.PasswordSaltRequest saltRequest = new AuthTypes.PasswordSaltRequest();
        saltRequest.account = account;
        ConnectionsManager.getInstance(currentAccount).sendRequest(saltRequest, (saltResponse, saltError) -> {
            byte[] salt = saltResponse instanceof AuthTypes.PasswordSalts ? ((AuthTypes.PasswordSalts) saltResponse).currentSalt : null;
            AuthTypes.PasswordCheckRequest req = new AuthTypes.PasswordCheckRequest();
            req.account = account;
            req.passwordHash = passwordHash(salt, password == null ? "" : password);
            req.type = type;
            req.captcha_token = captchaToken;
            if (captchaAnswer != null) {
                req.captcha_answer = new TLRPC.CaptchaAnswer();
                req.captcha_answer.data = captchaAnswer;
            }
            send(req, callback);
        });
    }

    public void requestPasswordInfo(int account, ResultCallback callback) {
        send(new AuthTypes.PasswordInfoRequest(), callback);
    }

    public void requestPasswordSalts(int account, ResultCallback callback) {
        AuthTypes.PasswordSaltRequest request = new AuthTypes.PasswordSaltRequest();
        org.normebex.tgnet.TLRPC.User user = UserConfig.getInstance(account).getCurrentUser();
        request.account = user != null && user.phone != null ? user.phone : "";
        send(request, callback);
    }

    /** Sets the password, or changes it when salts of a current one are given. */
    public void updateLoginPassword(AuthTypes.PasswordSalts salts, String oldPassword, String newPassword, ResultCallback callback) {
        AuthTypes.PasswordUpdateRequest request = new AuthTypes.PasswordUpdateRequest();
        request.newSetting = new AuthTypes.PasswordSettings();
        byte[] newSalt = salts != null ? salts.newSalt : new byte[0];
        request.newSetting.newSalt = newSalt;
        request.newSetting.newPasswordHash = passwordHash(newSalt, newPassword);
        if (salts != null) {
            request.newSetting.oldPasswordHash = passwordHash(salts.currentSalt, oldPassword);
        }
        send(request, callback);
    }

    /** Sets a new password with a code sent to the account's e-mail. */
    public void resetLoginPassword(String account, String code, String codeHash, String newPassword, ResultCallback callback) {
        AuthTypes.EmailCodeAccountUpdate request = new AuthTypes.EmailCodeAccountUpdate();
        request.email = account;
        request.code = code;
        request.codeHash = codeHash;
        request.newSetting = new AuthTypes.PasswordSettings();
        request.newSetting.newPasswordHash = passwordHash(null, newPassword);
        send(request, callback);
    }

    /** The account's bind and password info, for the screen with this guid. */
    public void loadPasswordInfo(int guid, ResultCallback callback) {
        send(new AuthTypes.PasswordInfoRequest(), callback);
    }

    /** Binds the Google account of the ID token to this account. */
    public void bindGoogle(String idToken, boolean bind, ResultCallback callback) {
        AuthTypes.VerifyRequest request = new AuthTypes.VerifyRequest();
        AuthTypes.InputVerifyGoogle verify = new AuthTypes.InputVerifyGoogle();
        verify.email = idToken;
        verify.emailCodeHahs = "";
        verify.emailCode = "";
        request.verify = verify;
        request.flags = bind ? 1 : 0;
        send(request, callback);
    }

    /**
     * Signs this device out of the account: the current user is dropped, the app is told, and the
     * people, chats and sticker sets held for the account go.
     */
    public void logout(boolean notify) {
        UserConfig userConfig = UserConfig.getInstance(currentAccount);
        userConfig.setCurrentUser(null);
        userConfig.saveConfig(true);
        if (notify) {
            getNotificationCenter().postNotificationName(NotificationCenter.currentUserUpdated);
        }
        MessagesController.clearInstance(currentAccount);
        org.normebex.messenger.query.MediaDataController2.clearInstance(currentAccount);
    }
}
