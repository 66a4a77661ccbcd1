package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's users and chats as the server gave them (every answer that carries users or chats
 * is put here), the requests that change them, and the server-set switches of the app.
 */
public class MessagesController extends BaseController {

    /** Whether mini-programs (their search included) are on for this account. */
    public boolean miniProgramEnabled = true;

    /** The host of the app's links (t.me-like invite, user and sticker links); set by the server. */
    public static String linkDomain = "";
    public static String linkPrefix = "";
    public static String shareHost = "";

    /** Whether a phone number can be bound to the account; set by the server. */
    public static boolean phoneBindEnabled;
    public static boolean phoneBindingEnabled;

    public static boolean isSilent;

    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>(10, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>(10, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.EncryptedChat> encryptedChats = new ConcurrentHashMap<>(10, 1.0f, 2);

    public ArrayList<AuthTypes.GameTagField> botInfos = new ArrayList<>();

    /** Channels this client is joining now. */
    public ArrayList<Integer> joiningToChannels = new ArrayList<>();
    /** The channels and groups the user saved to the collection. */
    public ArrayList<TLRPC.TLChatFull> collectedChannels = new ArrayList<>();
    public ArrayList<TLRPC.TLChatFull> collectedChats = new ArrayList<>();
    /** The self-destruct deletion waiting to run: when, and which messages. */
    public int currentDeletingTaskTime;
    public ArrayList<Integer> currentDeletingTaskMids;

    private static final MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesController getInstance(int num) {
        MessagesController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesController(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesController(int num) {
        super(num);
        initLinkPrefix(num);
    }

    private static SharedPreferences getMainSettings(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "mainconfig" : "mainconfig" + account, Context.MODE_PRIVATE);
    }

    /** Reads the link host the server last gave; until then the server's own host. */
    public static void initLinkPrefix(int account) {
        String host = getMainSettings(account).getString("linkPrefix", ConnectionsManager.getServerHost());
        linkDomain = linkPrefix = shareHost = host;
        phoneBindEnabled = phoneBindingEnabled = getMainSettings(account).getBoolean("phoneBindEnabled", false);
    }

    // ---- users

    public TLRPC.User getUser(Integer id) {
        return id == null ? null : users.get(id);
    }

    public TLRPC.User getUser(long id) {
        return users.get((int) id);
    }

    /** Keeps the user; a user read from the local cache doesn't replace one the server gave. */
    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        if (fromCache && users.containsKey(user.id)) {
            return false;
        }
        users.put(user.id, user);
        if (user.bot) {
            AccountConfig.getInstance(currentAccount).botIds.put((long) user.id, user);
            org.normebex.messenger.query.MediaDataController.getInstance(currentAccount).putBot(user);
        }
        if (user.id == getUserConfig().getClientUserId()) {
            getUserConfig().setCurrentUser(user);
        }
        return true;
    }

    public boolean putUser(TLRPC.User user) {
        return putUser(user, false);
    }

    public void putUsers(ArrayList<TLRPC.User> list, boolean fromCache) {
        if (list == null) {
            return;
        }
        for (TLRPC.User user : list) {
            putUser(user, fromCache);
        }
    }

    public TLRPC.UserFull getUserFull(int id) {
        return fullUsers.get(id);
    }

    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        if (user == null) {
            return new TLRPC.InputUser();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            return new TLRPC.InputUserSelf();
        }
        TLRPC.InputUser inputUser = new TLRPC.InputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        return inputUser;
    }

    public TLRPC.InputUser getInputUser(int userId) {
        return getInputUser(getUser(userId));
    }

    // ---- chats

    public TLRPC.Chat getChat(Integer id) {
        return id == null ? null : chats.get(id);
    }

    public TLRPC.Chat getChat(long id) {
        return chats.get((int) id);
    }

    /** Keeps the chat; a chat read from the local cache doesn't replace one the server gave. */
    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat == null || fromCache && chats.containsKey(chat.id)) {
            return;
        }
        chats.put(chat.id, chat);
    }

    /** The chats of an answer; an entry that is no TLRPC.Chat is skipped. */
    public void putChats(java.util.List<?> list, boolean fromCache) {
        if (list == null) {
            return;
        }
        for (Object chat : list) {
            if (chat instanceof TLRPC.Chat) {
                putChat((TLRPC.Chat) chat, fromCache);
            }
        }
    }

    public TLRPC.ChatFull getChatFull(int chatId) {
        return fullChats.get(chatId);
    }

    public TLRPC.EncryptedChat getEncryptedChat(Integer id) {
        return id == null ? null : encryptedChats.get(id);
    }

    public void putEncryptedChat(TLRPC.EncryptedChat chat, boolean fromCache) {
        if (chat == null || fromCache && encryptedChats.containsKey(chat.id)) {
            return;
        }
        encryptedChats.put(chat.id, chat);
    }

    public TLRPC.InputChannel getInputChannel(TLRPC.Chat chat) {
        TLRPC.InputChannel inputChannel = new TLRPC.InputChannel();
        if (chat != null) {
            inputChannel.channel_id = chat.id;
            inputChannel.access_hash = chat.access_hash;
        }
        return inputChannel;
    }

    public TLRPC.InputChannel getInputChannel(int chatId) {
        return getInputChannel(getChat(chatId));
    }

    /**
     * Asks the server for the chat's full info and posts chatInfoDidLoad (full info, classGuid,
     * false, null, 1: from the server) once it is kept.
     */
    public void loadFullChat(int chatId, Integer classGuid, boolean force) {
        TLRPC.ChatFull cached = fullChats.get(chatId);
        if (cached != null && !force) {
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, cached, classGuid == null ? 0 : classGuid, false, null, 0);
            return;
        }
        TLRPC.GetFullChannelRequest req = new TLRPC.GetFullChannelRequest();
        req.channel = getInputChannel(chatId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null || !(response instanceof TLRPC.ChatFull)) {
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.chatInfoCantLoad, chatId, error));
                return;
            }
            TLRPC.ChatFull full = (TLRPC.ChatFull) response;
            fullChats.put(chatId, full);
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, full, classGuid == null ? 0 : classGuid, false, null, 1));
        });
    }

    // ---- messages and dialogs

    /** Tells the chat screens of the dialog about new messages. */
    public void updateInterfaceWithMessages(long dialogId, ArrayList<MessageObject> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, dialogId, messages);
    }

    /** Removes the messages from the store and the screens; channelId 0 for a user or group. */
    public void deleteMessages(ArrayList<Integer> messages, ArrayList<Long> randoms, TLRPC.EncryptedChat encryptedChat, int channelId, boolean forAll) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ArrayList<Integer> mids = new ArrayList<>(messages);
        getMessagesStorage().updateDialogsWithDeletedMessages(mids, null, true, channelId);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.messagesDeleted, mids, channelId));
    }

    /** Runs the pending self-destruct deletion of the messages now. */
    public void getNewDeleteTask(ArrayList<Integer> oldTask) {
        if (oldTask != null && !oldTask.isEmpty()) {
            deleteMessages(oldTask, null, null, 0, false);
        }
    }

    /** Drops the dialog from the lists on the screens (a chat that the user left or lost). */
    public void deleteDialog(long did, boolean first, int maxId, int offset, boolean revoke) {
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.dialogDeleted, did));
    }

    /** Forgets what is kept of the dialog's chat. */
    public void cleanupDialog(long did) {
        if (did < 0) {
            fullChats.remove((int) -did);
            joiningToChannels.remove(Integer.valueOf((int) -did));
        }
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload));
    }

    // ---- updates

    /** Keeps the users of a server answer and tells the screens. */
    public void processUpdates(TLRPC.Updates updates, boolean fromQueue) {
        if (updates == null) {
            return;
        }
        putUsers(updates.users, false);
        putChats(updates.chats, false);
        getMessagesStorage().putUsersAndChats(updates.users, updates.chats, true, true);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 0));
    }
}
