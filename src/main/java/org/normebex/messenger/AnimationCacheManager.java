package org.normebex.messenger;

import org.normebex.messenger.redpacket.RedPacketManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.redpacket.jsondata.DeviceInfoJsonData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The red packets' blessing animations (Lottie files in the assets, named by the packet's style),
 * and the protocol v1 receive request of the red packet dialog.
 */
public class AnimationCacheManager {
    private static final AnimationCacheManager[] instances = new AnimationCacheManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static AnimationCacheManager getInstance(int account) {
        synchronized (instances) {
            if (instances[account] == null) {
                instances[account] = new AnimationCacheManager(account);
            }
            return instances[account];
        }
    }

    private final int currentAccount;
    private final HashMap<String, String> cache = new HashMap<>();

    private AnimationCacheManager(int account) {
        currentAccount = account;
    }

    /** The asset file of the style's animation, or null when there is none. */
    public String getAnimationFile(String style) {
        if (style == null || style.isEmpty()) {
            return null;
        }
        if (!cache.containsKey(style)) {
            String file = "rpm/" + style + ".json";
            try (InputStream in = ApplicationLoader.applicationContext.getAssets().open(file)) {
                cache.put(style, file);
            } catch (IOException e) {
                cache.put(style, null);
            }
        }
        return cache.get(style);
    }

    public String getAnimationPath(String style) {
        return getAnimationFile(style);
    }

    public void clearCache() {
        cache.clear();
    }

    /** Protocol v1: the reply's first arg is the RpmInfoJsonData, or an error text. */
    public void sendRpmReceive(TLRPC.TlPeer peer, int msgId, DeviceInfoJsonData data, RedPacketManager.ResultCallback callback) {
        RedPacketManager.getInstance(currentAccount).send(peer, msgId, 0, data.toJsonString(), callback);
    }
}
