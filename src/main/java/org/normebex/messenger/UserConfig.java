package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlStream;

/**
 * The account settings of this client, one per account, kept in the SharedPreferences file
 * "userconfig" + account (the first account's file is "userconfig"). The passcode and lock settings
 * are the app's own and kept in "userconfig" for all accounts.
 */
public class UserConfig {

    public static final int MAX_ACCOUNT_COUNT = 5;

    public static int selectedAccount;

    public static String passcodeHash = "";
    public static byte[] passcodeSalt = new byte[0];
    public static int passcodeType;
    public static boolean passcodeEnabled;
    public static int autoLockSeconds = 60 * 60;
    public static boolean fingerprintUnlock = true;
    public static boolean allowScreenshots = true;

    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private final Object sync = new Object();
    private boolean configLoaded;

    public int clientUserId;
    public long premiumExpireTime;
    private TLRPC.User currentUser;

    public static UserConfig getInstance(int num) {
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
        }
        return localInstance;
    }

    public UserConfig(int instance) {
        currentAccount = instance;
        loadConfig();
    }

    private SharedPreferences getPreferences() {
        String name = currentAccount == 0 ? "userconfig" : "userconfig" + currentAccount;
        return ApplicationLoader.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
    }

    public void saveConfig(boolean withUser) {
        synchronized (sync) {
            SharedPreferences.Editor editor = getPreferences().edit();
            if (currentAccount == 0) {
                editor.putInt("selectedAccount", selectedAccount);
            }
            editor.putInt("clientUserId", clientUserId);
            editor.putLong("premiumExpireTime", premiumExpireTime);
            editor.putInt("autoDeleteMinutes", autoDeleteMinutes);
            if (withUser && currentUser != null) {
                TlStream data = new TlStream();
                currentUser.writeParams(data);
                editor.putString("user", Base64.encodeToString(data.toByteArray(), Base64.DEFAULT));
            } else if (currentUser == null) {
                editor.remove("user");
            }
            editor.apply();
            getAppPreferences().edit()
                    .putString("passcodeHash", passcodeHash)
                    .putString("passcodeSalt", Utilities.encodeBytes(passcodeSalt))
                    .putInt("passcodeType", passcodeType)
                    .putBoolean("passcodeEnabled", passcodeEnabled)
                    .putInt("autoLockSeconds", autoLockSeconds)
                    .putBoolean("fingerprintUnlock", fingerprintUnlock)
                    .putBoolean("allowScreenshots", allowScreenshots)
                    .apply();
        }
    }

    public void loadConfig() {
        synchronized (sync) {
            if (configLoaded) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            if (currentAccount == 0) {
                selectedAccount = preferences.getInt("selectedAccount", 0);
            }
            clientUserId = preferences.getInt("clientUserId", 0);
            premiumExpireTime = preferences.getLong("premiumExpireTime", 0);
            autoDeleteMinutes = preferences.getInt("autoDeleteMinutes", 0);
            String user = preferences.getString("user", null);
            if (user != null) {
                TlStream data = new TlStream(Base64.decode(user, Base64.DEFAULT));
                currentUser = TLRPC.User.parse(data, data.readInt32(false), false);
                if (currentUser != null) {
                    clientUserId = currentUser.id;
                }
            }
            SharedPreferences app = getAppPreferences();
            passcodeHash = app.getString("passcodeHash", "");
            String salt = app.getString("passcodeSalt", "");
            passcodeSalt = salt.isEmpty() ? new byte[0] : android.util.Base64.decode(salt, android.util.Base64.DEFAULT);
            passcodeType = app.getInt("passcodeType", 0);
            passcodeEnabled = app.getBoolean("passcodeEnabled", false);
            autoLockSeconds = app.getInt("autoLockSeconds", 60 * 60);
            fingerprintUnlock = app.getBoolean("fingerprintUnlock", true);
            allowScreenshots = app.getBoolean("allowScreenshots", true);
            configLoaded = true;
        }
    }

    /** How often (ms) the wallet home reloads the assets while it is shown. */
    public int pollInterval = 5000;

    /** Whether the wallet side (potato) of the wallet is on. */
    public boolean isPotatoEnabled() {
        return MessagesController.getInstance(currentAccount).isPotatoEnabled;
    }

    /** Whether the web3 side of the wallet is on. */
    public boolean isWeb3Enabled() {
        return MessagesController.getInstance(currentAccount).isWeb3Enabled;
    }

    /** The user has opened the wallet: from now on the chats offer transfers (showWallet). */
    public void markWalletSeen() {
        org.normebex.messenger.config.AccountHolder.accounts.getDefault().getSharedPreferences().edit().putBoolean("showWallet", true).apply();
    }

    /** When the last verification code was sent to the user (seconds), or 0. */
    public long smsStartTimeSeconds;

    public long getUserId() {
        return getClientUserId();
    }

    public int getClientUserId() {
        synchronized (sync) {
            return clientUserId;
        }
    }

    public TLRPC.User getCurrentUser() {
        synchronized (sync) {
            return currentUser;
        }
    }

    /** The signed-in user; null signs out of this account. */
    public void setCurrentUser(TLRPC.User user) {
        synchronized (sync) {
            currentUser = user;
            clientUserId = user != null ? user.id : 0;
        }
    }

    /** The client counts as activated while it has a current user; false signs it out. */
    public void setClientActivated(boolean activated) {
        if (!activated) {
            setCurrentUser(null);
        }
    }

    public boolean isClientActivated() {
        synchronized (sync) {
            return currentUser != null;
        }
    }

    public boolean isPhoneBound() {
        TLRPC.User user = getCurrentUser();
        return user != null && user.phone != null && !user.phone.isEmpty();
    }

    public boolean isEmailSet() {
        TLRPC.User user = getCurrentUser();
        return user != null && user.email != null && !user.email.isEmpty();
    }

    /** Whether the status with this id is the one the user shows now. */
    public boolean isUserSticker(int id) {
        TLRPC.User user = getCurrentUser();
        return user != null && user.status != null && user.status.id == id;
    }

    /** The online status the user shows now, or null. */
    public org.normebex.tgnet.AuthTypes.StickerSetInfo getStatusInfo() {
        TLRPC.User user = getCurrentUser();
        return user != null ? user.status : null;
    }

    /** The session is locked while no account is signed in on it. */
    public boolean isSessionLocked() {
        return !isClientActivated();
    }

    /** A bound phone can be changed. */
    public boolean isPhoneEditable() {
        return isPhoneBound();
    }

    /** A guest account has neither a phone nor an e-mail to sign in with. */
    public boolean isGuestAccount() {
        return isClientActivated() && !isPhoneBound() && !isEmailSet();
    }

    /** The default auto-delete time of new chats' messages, in minutes; 0 is off. */
    public int autoDeleteMinutes;

    public int getAutoDeleteMinutes() {
        return autoDeleteMinutes;
    }

    public boolean isEmailBound() {
        return isEmailSet();
    }

    public boolean isContact(TLRPC.User user) {
        return user != null && (user.contact || ContactsController.getInstance(currentAccount).contactsById.containsKey(user.id));
    }

    /** The server's time in seconds. */
    public int getServerTime() {
        return org.normebex.tgnet.ConnectionsManager.getInstance(currentAccount).getCurrentTime();
    }

    public boolean isSelf(TLRPC.User user) {
        return user != null && isSelfId(user.id);
    }

    public static int getCurrentUserId() {
        return getInstance(selectedAccount).getClientUserId();
    }

    public static int getSelfUserId() {
        return getCurrentUserId();
    }

    public boolean isSelfId(long userId) {
        return userId == getClientUserId();
    }

    public boolean isCurrentUser(long userId) {
        return isSelfId(userId);
    }

    public int getAccount() {
        return currentAccount;
    }

    /** The flag of a private (one-to-one) dialog. */
    public static final int PRIVATE_FLAG = 1;

    /** A deleted account can't be added or called. */
    public boolean isRestricted(TLRPC.User user) {
        return user != null && user.deleted;
    }
}
