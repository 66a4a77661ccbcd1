package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Sign-in handlers of the stand-in messenger server (not the real service). It keeps the accounts
 * it has signed up, by phone number ("login_user:" + phone = first and last name), sends each phone
 * a fresh five-digit code ("login_code:" + phone, with its hash and expiry time), and binds the
 * client's account slot to the phone once a code or password is right.
 */
public class LoginHandlers {

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        registerConsent(server);
        registerCaptcha(server);
        // PhoneCallCodeRequest: flags, phone, [current_number], api_id, api_hash, [captcha]
        server.on(AuthTypes.PhoneCallCodeRequest.class, c -> {
            int flags = c.in.readInt32(true);
            String phone = c.in.readString(true);
            if ((flags & 1) != 0) {
                c.in.readBool(true);
            }
            if (phone.replaceAll("[^0-9]", "").length() < 5) {
                throw c.error(400, "PHONE_NUMBER_INVALID");
            }
            return sendCode(c.state, phone, 5);
        });
        // PhoneAuthRequest (recovery by e-mail): flags, email (here the phone or username), api_id, api_hash
        server.on(AuthTypes.PhoneAuthRequest.class, c -> {
            c.in.readInt32(true);
            String account = phoneOf(c.state, c.in.readString(true));
            if (account == null || c.state.get("login_email:" + account) == null) {
                throw c.error(400, "EMAIL_NOT_SET");
            }
            return sendCode(c.state, "email:" + account, 6);
        });
        // SendCodeRequest (sign in by code): phone, code, code hash
        server.on(AuthTypes.SendCodeRequest.class, c -> {
            String phone = c.in.readString(true);
            String code = c.in.readString(true);
            String hash = c.in.readString(true);
            checkCode(c, phone, code, hash);
            if (c.state.get("login_user:" + phone) == null) {
                throw c.error(400, "PHONE_NUMBER_UNOCCUPIED");
            }
            if (c.state.get("login_password:" + phone) != null) {
                throw c.error(401, "SESSION_PASSWORD_NEEDED");
            }
            return signIn(c.state, c.account, phone);
        });
        // SignUpRequest: phone, code, code hash, first name, last name
        server.on(AuthTypes.SignUpRequest.class, c -> {
            String phone = c.in.readString(true);
            String code = c.in.readString(true);
            String hash = c.in.readString(true);
            String first = c.in.readString(true);
            String last = c.in.readString(true);
            checkCode(c, phone, code, hash);
            if (c.state.get("login_user:" + phone) != null) {
                throw c.error(400, "PHONE_NUMBER_OCCUPIED");
            }
            if (first == null || first.trim().isEmpty()) {
                throw c.error(400, "FIRSTNAME_INVALID");
            }
            return signUp(c.state, c.account, phone, first.trim(), last.trim());
        });
        // PasswordCheckRequest: flags, account (phone or username), password hash, type, [captcha]
        server.on(AuthTypes.PasswordCheckRequest.class, c -> {
            c.in.readInt32(true);
            String phone = phoneOf(c.state, c.in.readString(true));
            byte[] hash = c.in.readByteArray(true);
            byte[] saved = phone == null ? null : (byte[]) c.state.get("login_password:" + phone);
            if (saved == null || !Arrays.equals(saved, hash)) {
                throw c.error(400, "PASSWORD_HASH_INVALID");
            }
            return signIn(c.state, c.account, phone);
        });
        // EmailVerification2 (sign in by the recovery code): email (the account), code hash, code
        server.on(AuthTypes.EmailVerification2.class, c -> {
            String phone = phoneOf(c.state, c.in.readString(true));
            String hash = c.in.readString(true);
            String code = c.in.readString(true);
            if (phone == null) {
                throw c.error(400, "EMAIL_NOT_SET");
            }
            checkCode(c, "email:" + phone, code, hash);
            return signIn(c.state, c.account, phone);
        });
    }

    /** OAuthConsent: flags (1 = agree), client id, session id, status. Keeps the user's answer. */
    static void registerConsent(StandInServer server) {
        server.on(AuthTypes.OAuthConsent.class, c -> {
            boolean agree = (c.in.readInt32(true) & 1) != 0;
            String clientId = c.in.readString(true);
            String sessionId = c.in.readString(true);
            if (c.state.get("oauth_client:" + clientId) == null || sessionId.isEmpty()) {
                throw c.error(400, "OAUTH_SESSION_INVALID");
            }
            c.state.put("oauth_consent:" + sessionId, (agree ? "agree:" : "deny:") + c.state.userId(c.account));
            return BasicHandlers.bool(true);
        });
    }

    /**
     * CaptchaCheckRequest: check type, token, answer. The page's right answer for a token is
     * "captcha:" + token; a right answer is marked by flags bit 0 (which the client reads as flood).
     */
    static void registerCaptcha(StandInServer server) {
        server.on(AuthTypes.CaptchaCheckRequest.class, c -> {
            c.in.readInt32(true);
            String token = c.in.readString(true);
            TLRPC.CaptchaAnswer answer = TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true);
            boolean right = answer != null && answer.data.equals(c.state.get("captcha:" + token));
            c.state.put("captcha_answered:" + token, answer == null ? "" : answer.data);
            // An image captcha ("captcha_image:" + token = its PNG as base64) is passed by a plain
            // reply; answered wrongly it is asked again: flood with type 2 and the image as
            // {"data": ...}.
            String image = c.state.get("captcha_image:" + token, null);
            if (image != null && right) {
                c.out.writeInt32(AuthTypes.CaptchaInfo.constructorId);
                c.out.writeInt32(0);
                c.out.writeString(token);
                c.out.writeInt32(0);
                return null;
            }
            c.out.writeInt32(AuthTypes.CaptchaInfo.constructorId);
            c.out.writeInt32(right || image != null ? 1 : 0);
            c.out.writeString(token);
            c.out.writeInt32(image != null ? 2 : 0);
            if (right) {
                new TLRPC.CaptchaAnswer().writeParams(c.out);
            } else if (image != null) {
                TLRPC.CaptchaAnswer para = new TLRPC.CaptchaAnswer();
                com.google.gson.JsonObject json = new com.google.gson.JsonObject();
                json.addProperty("data", image);
                para.data = json.toString();
                para.writeParams(c.out);
            }
            return null;
        });
    }

    private static TLRPC.SentCodeSms sendCode(ServerState state, String key, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        String hash = Long.toHexString(random.nextLong());
        state.put("login_code:" + key, code.toString());
        state.put("login_code_hash:" + key, hash);
        state.put("login_code_expires:" + key, System.currentTimeMillis() + CODE_LIFETIME_MS);
        TLRPC.SentCodeSms sent = new TLRPC.SentCodeSms();
        sent.phone_registered = state.get("login_user:" + key) != null;
        sent.phone_code_hash = hash;
        sent.timeout = 60;
        return sent;
    }

    private static void checkCode(StandInServer.Call c, String key, String code, String hash) throws StandInServer.Failure {
        String sentHash = (String) c.state.get("login_code_hash:" + key);
        if (sentHash == null || !sentHash.equals(hash)) {
            throw c.error(400, "PHONE_CODE_HASH_EMPTY");
        }
        if (System.currentTimeMillis() > c.state.get("login_code_expires:" + key, 0L)) {
            throw c.error(400, "PHONE_CODE_EXPIRED");
        }
        if (!c.state.get("login_code:" + key, "").equals(code)) {
            throw c.error(400, "PHONE_CODE_INVALID");
        }
    }

    /** The phone of a signed-up account named by its phone or its username, or null. */
    private static String phoneOf(ServerState state, String account) {
        if (account == null) {
            return null;
        }
        if (state.get("login_user:" + account) != null) {
            return account;
        }
        return (String) state.get("login_username:" + account);
    }

    /** Keeps a new account and signs the client's account slot in to it. */
    public static TLRPC.AccountResult signUp(ServerState state, int account, String phone, String first, String last) {
        state.put("login_user:" + phone, new String[]{first, last});
        state.put("login_code:" + phone, null);
        return signIn(state, account, phone);
    }

    private static TLRPC.AccountResult signIn(ServerState state, int account, String phone) {
        String[] names = (String[]) state.get("login_user:" + phone);
        state.put("phone:" + account, phone);
        state.put("first_name:" + account, names[0]);
        state.put("last_name:" + account, names[1]);
        state.put("login_code:" + phone, null);
        state.put("login_code:email:" + phone, null);
        TLRPC.AccountResult result = new TLRPC.AccountResult();
        result.user = BasicHandlers.user(state, account);
        return result;
    }

    /** The hash that the client sends for a login password (SHA-256 of its UTF-8 bytes). */
    public static byte[] passwordHash(String password) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
