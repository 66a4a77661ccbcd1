package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server allows this account: the red packet and wallet features of the app's channel
 * (asked for once, with the app's version), the premium accesses and the bots it has.
 */
public class AccountConfig extends BaseController {

    public volatile AuthTypes.AppChannelConfig redpacketConfig;
    public boolean voiceToTextEnabled;
    public boolean walletFlag;
    public boolean premiumPrivateAccess;
    public boolean premiumGroupAccess;
    public boolean premiumChannelAccess;
    public boolean premiumBotAccess;
    public ConcurrentHashMap<Long, TLRPC.User> botIds = new ConcurrentHashMap<>();

    private boolean channelConfigRequested;

    private static final AccountConfig[] Instance = new AccountConfig[UserConfig.MAX_ACCOUNT_COUNT];

    public static AccountConfig getInstance(int num) {
        AccountConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (AccountConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new AccountConfig(num);
                }
            }
        }
        localInstance.loadChannelConfig();
        return localInstance;
    }

    public static AccountConfig forAccount(int num) {
        return getInstance(num);
    }

    public AccountConfig(int num) {
        super(num);
    }

    /** Asks the server once which features the app's channel has. */
    private synchronized void loadChannelConfig() {
        if (channelConfigRequested) {
            return;
        }
        channelConfigRequested = true;
        AuthTypes.AppInfo req = new AuthTypes.AppInfo();
        req.version = BuildVars.getVersionName();
        req.channel = "";
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof AuthTypes.AppChannelConfig) {
                redpacketConfig = (AuthTypes.AppChannelConfig) response;
                // Bit 2 of the same flags is voice to text; a cleared bit means it is there.
                voiceToTextEnabled = (redpacketConfig.flags & (1 << 2)) == 0;
                // Bit 3 is binding a phone to the account.
                MessagesController.phoneBindEnabled = MessagesController.phoneBindingEnabled = (redpacketConfig.flags & (1 << 3)) == 0;
            } else {
                synchronized (this) {
                    channelConfigRequested = false;
                }
            }
        });
    }

    public boolean isVoiceToTextEnabled() {
        return voiceToTextEnabled;
    }

    public TLRPC.Chat getChat(int chatId) {
        return getMessagesController().getChat(chatId);
    }
}
