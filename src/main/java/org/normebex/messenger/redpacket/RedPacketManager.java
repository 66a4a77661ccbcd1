package org.normebex.messenger.redpacket;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.redpacket.jsondata.RedPacketInfo;

import app.client.messenger.resources.R;

/**
 * Red packet requests of one account: receiving a packet from its message, and the texts of the
 * server's red packet error codes.
 */
public class RedPacketManager {
    /** The packet type whose all-received face offers the detail link (a lucky packet). */
    public static final int detailPacketType = 1;

    public interface ResultCallback {
        void onResult(Object[] args);
    }

    private static final RedPacketManager[] instances = new RedPacketManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static RedPacketManager getInstance(int account) {
        synchronized (instances) {
            if (instances[account] == null) {
                instances[account] = new RedPacketManager(account);
            }
            return instances[account];
        }
    }

    private final int currentAccount;
    private ResultCallback pending;

    private RedPacketManager(int account) {
        currentAccount = account;
    }

    /** Protocol v2: the reply's first arg is the RpmInfoJsonData, or an error text. */
    public void receiveRedPacket(TLRPC.TlPeer peer, int msgId, RedPacketInfo.RpmInfoRequest request, ResultCallback callback) {
        send(peer, msgId, 1, request.toJson(), callback);
    }

    /** Sends ReceiveRedPacketV2; flags bit 0 chooses the v2 body. A reply after reset() is dropped. */
    public void send(TLRPC.TlPeer peer, int msgId, int flags, String json, ResultCallback callback) {
        pending = callback;
        AuthTypes.ReceiveRedPacketV2 req = new AuthTypes.ReceiveRedPacketV2();
        req.flags = flags;
        req.type = msgId;
        req.receiver = new TLRPC.Customer();
        if (peer != null) {
            req.receiver.user_id = peer.user_id;
            req.receiver.chat_id = peer.chat_id;
            req.receiver.channel_id = peer.channel_id;
        }
        req.sender = new TLRPC.Customer();
        req.sender.user_id = (int) UserConfig.getInstance(currentAccount).getClientUserId();
        req.data = new TLRPC.CaptchaAnswer();
        req.data.data = json;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (pending != callback) {
                return;
            }
            pending = null;
            Object result = null;
            if (error != null) {
                result = error.text;
            } else if (response instanceof AuthTypes.ReceiveRedPacketV2) {
                AuthTypes.ReceiveRedPacketV2 res = (AuthTypes.ReceiveRedPacketV2) response;
                result = (flags & 1) != 0 ? res.receiveData_v2 : res.receiveData;
            }
            callback.onResult(new Object[]{result});
        }));
    }

    /** A history page (body with year, type, offset, limit; flags bit 0 = v2); the callback gets the reply JSON or null. */
    public void queryHistory(int flags, String json, java.util.function.Consumer<String> callback) {
        AuthTypes.ReceiveRedPacketV2 req = new AuthTypes.ReceiveRedPacketV2();
        req.flags = flags;
        req.receiver = new TLRPC.Customer();
        req.sender = new TLRPC.Customer();
        req.sender.user_id = (int) UserConfig.getInstance(currentAccount).getClientUserId();
        req.data = new TLRPC.CaptchaAnswer();
        req.data.data = json;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() ->
                callback.accept(response instanceof AuthTypes.ReceiveRedPacketV2 ? ((AuthTypes.ReceiveRedPacketV2) response).data.data : null)));
    }

    public String getErrorMessage(String action, int code) {
        switch (code) {
            case 1713:
                return LocaleController.getString("CantReceivedExpired", R.string.CantReceivedExpired);
            case 1714:
                return LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived);
            case 1715:
                return LocaleController.getString("RedpacketAlreadyReceived", R.string.RedpacketAlreadyReceived);
            default:
                return LocaleController.getString("InternalError", R.string.InternalError) + " (" + action + " " + code + ")";
        }
    }

    /** Forgets the request in flight, so its reply no longer reaches a closed dialog. */
    public void reset() {
        pending = null;
    }
}
