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
     * Loads a page of the dialog's media of the type and posts mediaDidLoad (dialog, count,
     * messages, classGuid, type, end reached): of the server's page of the dialog's history older
     * than maxId, the messages whose media is of the type (links: texts that hold a web link).
     */
    public void loadMedia(long dialogId, int count, int maxId, int type, boolean fromCache, int classGuid) {
        org.normebex.tgnet.ChatTypes.GetHistoryRequest req = new org.normebex.tgnet.ChatTypes.GetHistoryRequest();
        if (dialogId > 0) {
            req.peer.user_id = (int) dialogId;
        } else {
            req.peer.chat_id = (int) -dialogId;
        }
        req.offset_id = maxId;
        req.limit = count;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof org.normebex.tgnet.ChatTypes.MessagesResult)) {
                return;
            }
            org.normebex.tgnet.ChatTypes.MessagesResult res = (org.normebex.tgnet.ChatTypes.MessagesResult) response;
            getMessagesController().putUsers(res.users, false);
            ArrayList<org.normebex.messenger.MessageObject> messages = new ArrayList<>();
            for (org.normebex.tgnet.ChatTypes.TextMessage m : res.messages) {
                org.normebex.messenger.MessageObject object = new org.normebex.messenger.MessageObject(currentAccount, m);
                if (mediaType(object, m.message) == type) {
                    object.messageText = m.media != null && m.media.caption != null && !m.media.caption.isEmpty() ? m.media.caption : m.message;
                    messages.add(object);
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.mediaDidLoad, dialogId, messages.size(), messages, classGuid, type, res.messages.size() < count);
        }));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** The shared-media type (MediaDataController3.MEDIA_*) of a message, or -1 for none. */
    private static int mediaType(org.normebex.messenger.MessageObject object, String text) {
        TLRPC.FanContentBase media = object.messageOwner.media;
        if (media instanceof TLRPC.MessageMediaPhoto) {
            return MediaDataController3.MEDIA_PHOTO;
        } else if (media instanceof TLRPC.MessageMediaDocument) {
            if (org.normebex.messenger.MessageObject.isVideoDocument(media.document)) {
                return MediaDataController3.MEDIA_VIDEO;
            } else if (object.isVoice()) {
                return MediaDataController3.MEDIA_AUDIO;
            }
            return org.normebex.messenger.MessageObject.isAudioDocument(media.document) ? MediaDataController3.MEDIA_MUSIC : MediaDataController3.MEDIA_DOCUMENT;
        } else if (media instanceof TLRPC.MessageMediaWebPage || media == null && text != null && android.util.Patterns.WEB_URL.matcher(text).find()) {
            return MediaDataController3.MEDIA_LINK;
        }
        return -1;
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
                for (int b = 0; b < botList.size(); b++) {
                    if (botList.get(b).id == userId) {
                        botList.remove(b);
                        break;
                    }
                }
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
