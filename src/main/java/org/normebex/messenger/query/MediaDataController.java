package org.normebex.messenger.query;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.BaseController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * The bots of the account that the attach panel offers (hints), as the server's answers name them.
 */
public class MediaDataController extends BaseController {

    public ArrayList<TLRPC.HintPeer> hints = new ArrayList<>();
    public ArrayList<TLRPC.User> botList = new ArrayList<>();

    private static final MediaDataController[] Instance = new MediaDataController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MediaDataController getInstance(int num) {
        MediaDataController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MediaDataController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MediaDataController(num);
                }
            }
        }
        return localInstance;
    }

    public MediaDataController(int num) {
        super(num);
    }

    /** The reactions the app knows, by their emoticon. */
    private final java.util.HashMap<String, TLRPC.AvailableReaction> reactionsMap = new java.util.HashMap<>();

    public java.util.Map<String, TLRPC.AvailableReaction> getReactionsMap() {
        return reactionsMap;
    }

    /** The known reactions that are not switched off. */
    public ArrayList<TLRPC.AvailableReaction> getEnabledReactions() {
        ArrayList<TLRPC.AvailableReaction> list = new ArrayList<>();
        for (TLRPC.AvailableReaction reaction : reactionsMap.values()) {
            if (!reaction.inactive) {
                list.add(reaction);
            }
        }
        return list;
    }

    /**
     * Counts the dialog's shared media of each type and posts mediaCountsDidLoad (dialog, counts).
     * The server sends no media lists, so every count is what the client holds: none.
     */
    public void loadMediaCount(long dialogId, int type, int classGuid, boolean fromCache) {
        int[] counts = new int[MediaDataController3.MEDIA_TYPE_COUNT];
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.mediaCountsDidLoad, dialogId, counts));
    }

    /**
     * Loads a page of the dialog's media of the type and posts mediaDidLoad (dialog, total,
     * messages, classGuid, type, end reached); the client holds no media of a dialog, so the page
     * is empty and the end is reached.
     */
    public void loadMedia(long dialogId, int count, int maxId, int type, boolean fromCache, int classGuid) {
        ArrayList<org.normebex.messenger.MessageObject> messages = new ArrayList<>();
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.mediaDidLoad, dialogId, 0, messages, classGuid, type, true));
    }

    /** Adds a bot the server told of to the hints, once. */
    public synchronized void putBot(TLRPC.User user) {
        for (TLRPC.User bot : botList) {
            if (bot.id == user.id) {
                return;
            }
        }
        botList.add(user);
        TLRPC.HintPeer hint = new TLRPC.HintPeer();
        hint.peer = new TLRPC.TlPeer();
        hint.peer.user_id = user.id;
        hints.add(hint);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.HINTS_DID_UPDATE));
    }

    /** Takes the bot out of the hints. */
    public synchronized void removePeer(int userId) {
        for (int a = 0; a < hints.size(); a++) {
            if (hints.get(a).peer != null && hints.get(a).peer.user_id == userId) {
                hints.remove(a);
                getNotificationCenter().postNotificationName(NotificationCenter.HINTS_DID_UPDATE);
                return;
            }
        }
    }

    /** The dialog's settings (kept on this device) are current: dialogSettingsUpdated (dialog id, type) is posted. */
    public void loadDialogSettings(long dialogId, int type, int classGuid, boolean fromCache) {
        org.normebex.messenger.AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(org.normebex.messenger.NotificationCenter.dialogSettingsUpdated, dialogId, type));
    }
}
