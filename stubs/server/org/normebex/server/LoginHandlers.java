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
 * a fresh five-digit code ("login_code:" + phone, with its hash and expiry time; a phone asking too
 * often gets an image captcha first, see floods), and binds the client's account slot to the
 * phone's account ("login_account:" + phone) once a code or password is right; that sign-in ends
 * the phone's codes.
 */
public class LoginHandlers {

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** The number of the first signed-up account (user id 1000 + it), apart from the client's slots. */
    static final int FIRST_ACCOUNT = 1000000;
    /** More code requests for one phone than this within FLOOD_WINDOW_MS are answered with an image captcha. */
    public static final int FLOOD_REQUESTS = 3;
    static final long FLOOD_WINDOW_MS = 10 * 60 * 1000L;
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
            c.in.readInt32(true);
            c.in.readString(true);
            String token = (flags & 2) != 0 ? c.in.readString(true) : null;
            TLRPC.CaptchaAnswer answer = token != null ? TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true) : null;
            if (phone.replaceAll("[^0-9]", "").length() < 5) {
                throw c.error(400, "PHONE_NUMBER_INVALID");
            }
            if (answer != null && phone.equals(c.state.get("captcha_phone:" + token)) && answer.data.equals(c.state.get("captcha:" + token))) {
                c.state.put("code_requests:" + phone, null);
                c.state.put("captcha:" + token, null);
            } else if (floods(c.state, phone)) {
                sendImageCaptcha(c, phone);
                return null;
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
            return signIn(c.state, c.slot, phone);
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
            return signUp(c.state, c.slot, phone, first.trim(), last.trim());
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
            return signIn(c.state, c.slot, phone);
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
            return signIn(c.state, c.slot, phone);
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

    /**
     * Counts a code request for the phone; true when it has asked more than FLOOD_REQUESTS times
     * within FLOOD_WINDOW_MS ("code_requests:" + phone = the times of its requests).
     */
    private static boolean floods(ServerState state, String phone) {
        long now = System.currentTimeMillis();
        java.util.List<Long> times = new java.util.ArrayList<>();
        for (Long t : state.get("code_requests:" + phone, new java.util.ArrayList<Long>())) {
            if (now - t < FLOOD_WINDOW_MS) {
                times.add(t);
            }
        }
        times.add(now);
        state.put("code_requests:" + phone, times);
        return times.size() > FLOOD_REQUESTS;
    }

    /**
     * Answers with an image captcha instead of a code: a SentCodeApp of captcha_type 2 whose para is
     * {"data": the PNG as base64} of random digits. Its token's answer is kept as "captcha:" + token
     * (and its image as "captcha_image:" + token, for CaptchaCheckRequest), "login_captcha:" + phone
     * names the phone's latest token.
     */
    private static void sendImageCaptcha(StandInServer.Call c, String phone) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            digits.append(random.nextInt(10));
        }
        String token = Long.toHexString(random.nextLong());
        String image = captchaImage(digits.toString());
        c.state.put("captcha:" + token, digits.toString());
        c.state.put("captcha_image:" + token, image);
        c.state.put("captcha_phone:" + token, phone);
        c.state.put("login_captcha:" + phone, token);
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("data", image);
        TLRPC.CaptchaAnswer para = new TLRPC.CaptchaAnswer();
        para.data = json.toString();
        c.out.writeInt32(AuthTypes.SentCodeApp.constructorId);
        c.out.writeString(token);
        c.out.writeInt32(2);
        para.writeParams(c.out);
    }

    /** Rows of a 3x5 pixel font for the digits 0-9, three bits a row. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A PNG (base64) showing the digits in dark blocks on white, with scattered grey noise. */
    static String captchaImage(String digits) {
        int scale = 6;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage((digits.length() * 4 + 1) * scale, 7 * scale,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, random.nextInt(12) == 0 ? 0xb0b0b0 : 0xffffff);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            int[] rows = DIGITS[digits.charAt(d) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((rows[row] & (4 >> col)) != 0) {
                        for (int px = 0; px < scale * scale; px++) {
                            img.setRGB(((d * 4 + 1 + col) * scale) + px % scale, ((row + 1) * scale) + px / scale, 0x20305a);
                        }
                    }
                }
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    static TLRPC.SentCodeSms sendCode(ServerState state, String key, int length) {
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

    static void checkCode(StandInServer.Call c, String key, String code, String hash) throws StandInServer.Failure {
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

    /** A new account (a new user) with the phone and names; returns its number. */
    static int newAccount(ServerState state, String phone, String first, String last) {
        int account = state.get("next_account", FIRST_ACCOUNT);
        state.put("next_account", account + 1);
        state.put("phone:" + account, phone);
        state.put("first_name:" + account, first);
        state.put("last_name:" + account, last);
        return account;
    }

    /** Keeps a new account and signs the client's account slot in to it. */
    public static TLRPC.AccountResult signUp(ServerState state, int slot, String phone, String first, String last) {
        state.put("login_user:" + phone, new String[]{first, last});
        state.put("login_account:" + phone, newAccount(state, phone, first, last));
        return signIn(state, slot, phone);
    }

    /** Signs the slot in to the phone's account; the codes sent for it end. */
    private static TLRPC.AccountResult signIn(ServerState state, int slot, String phone) {
        state.bind(slot, (Integer) state.get("login_account:" + phone));
        for (String key : new String[]{phone, "email:" + phone}) {
            state.put("login_code:" + key, null);
            state.put("login_code_hash:" + key, null);
            state.put("login_code_expires:" + key, null);
        }
        TLRPC.AccountResult result = new TLRPC.AccountResult();
        result.user = BasicHandlers.user(state, state.account(slot));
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
