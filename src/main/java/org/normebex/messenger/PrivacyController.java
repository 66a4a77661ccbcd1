package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account's privacy settings as this device knows them: the days of absence after which the
 * account is deleted (kept once the server accepted them), and the privacy rules by kind.
 */
public class PrivacyController extends BaseController {

    private static final PrivacyController[] Instance = new PrivacyController[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized PrivacyController getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new PrivacyController(num);
        }
        return Instance[num];
    }

    private int deleteAccountTtl = 182;
    private boolean loadingDeleteAccountTtl;
    private final HashMap<Integer, ArrayList<TLRPC.PrivacyRule>> privacyRules = new HashMap<>();

    public PrivacyController(int num) {
        super(num);
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("privacy" + currentAccount, Context.MODE_PRIVATE);
    }

    public void loadPrivacySettings() {
        deleteAccountTtl = preferences().getInt("deleteAccountTtl", 182);
        getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
    }

    public boolean isLoadingDeleteAccountTtl() {
        return loadingDeleteAccountTtl;
    }

    /** Days of absence before the account is deleted. */
    public int getDeleteAccountTtl() {
        return deleteAccountTtl;
    }

    public void setDeleteAccountTtl(int days) {
        deleteAccountTtl = days;
        preferences().edit().putInt("deleteAccountTtl", days).apply();
    }

    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int kind) {
        return privacyRules.get(kind);
    }
}
