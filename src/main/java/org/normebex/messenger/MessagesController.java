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
    /** Whether the wallet (potato) and web3 sides of the wallet are on. */
    public boolean isPotatoEnabled = true;
    public boolean isWeb3Enabled;

    /** The host of the app's links (t.me-like invite, user and sticker links); set by the server. */
    public static String linkDomain = "";
    public static String linkPrefix = "";
    public static String shareHost = "";

    /** Whether a phone number can be bound to the account; set by the server. */
    public static boolean phoneBindEnabled;
    public static boolean phoneBindingEnabled;

    public static boolean isSilent;

    public final ConcurrentHashMap<Integer, TLRPC.User> usersById = new ConcurrentHashMap<>(100, 1.0f, 2);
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

    /** The red packet history (protocol v1) of the year asked last: received (type 0) and sent (1), paged in. */
    public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData redPacketReceivedHistory;
    public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData redPacketSentHistory;
    public boolean[] redPacketHistoryLoading = new boolean[2];
    public boolean[] redPacketHistoryEnded = new boolean[2];

    /** Loads a history page (offset 0 replaces what is held for the type); posts redPacketHistoryLoaded. */
    public void loadRedPacketHistory(int year, int type, int offset) {
        redPacketHistoryLoading[type] = true;
        org.normebex.ui.redpacket.jsondata.RpmHistoryQueryJsonData query = new org.normebex.ui.redpacket.jsondata.RpmHistoryQueryJsonData();
        query.setYear(year);
        query.setTypeFromId(type);
        query.setOffset(offset);
        query.setLimit(20);
        org.normebex.messenger.redpacket.RedPacketManager.getInstance(currentAccount).queryHistory(0, query.toJsonString(), json -> {
            redPacketHistoryLoading[type] = false;
            org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData page = json != null ? org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData.parse(json) : null;
            if (page != null && page.getResultCode() == 0) {
                org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData held = type == 0 ? redPacketReceivedHistory : redPacketSentHistory;
                redPacketHistoryEnded[type] = page.getDetail() == null || page.getDetail().size() < 20;
                if (offset > 0 && held != null && held.getDetail() != null && page.getDetail() != null) {
                    held.getDetail().addAll(page.getDetail());
                    page = held;
                }
                if (type == 0) {
                    redPacketReceivedHistory = page;
                } else {
                    redPacketSentHistory = page;
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.redPacketHistoryLoaded);
        });
    }

    public void releaseRedPacketHistory() {
        redPacketReceivedHistory = null;
        redPacketSentHistory = null;
        redPacketHistoryLoading[0] = redPacketHistoryLoading[1] = false;
        redPacketHistoryEnded[0] = redPacketHistoryEnded[1] = false;
    }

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

    public static MessagesController getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /** Drops what is held for the account (its user signed out): the next getInstance starts empty. */
    public static synchronized void clearInstance(int num) {
        Instance[num] = null;
    }

    /** Whether the app theme follows the system's, and whether the user picked a theme by hand. */
    public boolean autoThemeEnabled;
    public boolean manualThemeSelected;
    /** Whether the server offers game groups (the create-group screen shows their card then). */
    public boolean gameGroupEnabled;

    public SharedPreferences getMainSettings() {
        return getMainSettings(currentAccount);
    }

    /** Sends the request; the callback gets {the answer or error, request} on the UI thread. */
    private void sendAccountRequest(org.normebex.tgnet.TlObject request, AccountController.ResultCallback callback) {
        ConnectionsManager.getInstance(currentAccount).sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() ->
                callback.onResult(new Object[]{error != null ? error : response, request})));
    }

    /** A saved status's title, or "" for a new one. */
    public String getTitle(AuthTypes.StickerSetInfo status) {
        return status == null || status.title == null ? "" : status.title;
    }

    /** Saves the status under this id, or deletes it when status is null; the callback gets {TL_Ok or error, request} on the UI thread. */
    public void sendStatus(int id, AuthTypes.StickerSetInfo status, AccountController.ResultCallback callback) {
        AuthTypes.StatusIdRequest req = new AuthTypes.StatusIdRequest();
        req.id = id;
        req.status = status;
        sendAccountRequest(req, callback);
    }

    /**
     * Makes the status the user's own until the end the picked duration gives (a preset's seconds,
     * or the time to a custom end), shared to moments when sync is set.
     */
    public void setStatus(AuthTypes.StickerSetInfo status, Object duration, boolean sync, AccountController.ResultCallback callback) {
        if (duration instanceof org.normebex.ui.EditOnlineStatusFragment.PresetDuration) {
            status.duration = ((org.normebex.ui.EditOnlineStatusFragment.PresetDuration) duration).getDuration();
        } else if (duration instanceof org.normebex.ui.EditOnlineStatusFragment.CustomDuration) {
            org.normebex.ui.EditOnlineStatusFragment.CustomDuration custom = (org.normebex.ui.EditOnlineStatusFragment.CustomDuration) duration;
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.set(custom.getYear(), custom.getMonth(), custom.getDay(), custom.getHour(), custom.getMinute(), 0);
            status.duration = Math.max(0, (end.getTimeInMillis() - System.currentTimeMillis()) / 1000);
        }
        AuthTypes.StatusSyncRequest req = new AuthTypes.StatusSyncRequest();
        req.status = status;
        req.sync2Moment = sync;
        sendAccountRequest(req, callback);
    }

    /** Reloads the user's own status from the server and tells the screens. */
    public void updateSettings(int userId, int flags, boolean notify, Object extra) {
        getConnectionsManager().sendRequest(new AuthTypes.EmptyStatusRequest(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            TLRPC.User user = getUser(userId);
            if (error == null && user != null) {
                TLRPC.TlUserStatus status = null;
                if (response instanceof AuthTypes.StickerSetInfo) {
                    AuthTypes.StickerSetInfo set = (AuthTypes.StickerSetInfo) response;
                    status = new TLRPC.TlUserStatus();
                    status.id = set.id;
                    status.emoji = set.emoji;
                    status.title = set.title;
                    status.duration = set.duration;
                    status.sticker_doc = set.sticker_doc;
                    status.sticker_doc_desc = set.sticker_doc_desc;
                }
                user.status = status;
            }
            if (notify) {
                getNotificationCenter().postNotificationName(NotificationCenter.statusUpdated);
            }
        }));
    }

    private static boolean isPhoneType(int type) {
        return type == 0 || type == 3 || type == 4 || type == 6;
    }

    /** The account's bind and password info; the callback gets {AccountPasswordInfo or error, request}. */
    public void getPasswordInfo(int guid, AccountController.ResultCallback callback) {
        sendAccountRequest(new org.normebex.tgnet.AuthTypes.PasswordInfoRequest(), callback);
    }

    /** Asks for a code to the phone or e-mail, with the answer of a human check when given. */
    public void requestVerifyCode(int type, String account, String token, String answer, AccountController.ResultCallback callback) {
        if (isPhoneType(type)) {
            org.normebex.tgnet.AuthTypes.PhoneCaptchaRequest request = new org.normebex.tgnet.AuthTypes.PhoneCaptchaRequest();
            request.phoneNumber = account;
            request.token = token;
            request.answer = answer;
            sendAccountRequest(request, callback);
        } else {
            org.normebex.tgnet.AuthTypes.EmailRequest request = new org.normebex.tgnet.AuthTypes.EmailRequest();
            request.email = account;
            sendAccountRequest(request, callback);
        }
    }

    /** Binds the phone or e-mail with the code sent to it. */
    public void bindPhoneOrEmail(int type, String account, String code, String codeHash, Object extra, AccountController.ResultCallback callback) {
        if (isPhoneType(type)) {
            org.normebex.tgnet.AuthTypes.PhoneCodeHashRequest request = new org.normebex.tgnet.AuthTypes.PhoneCodeHashRequest();
            request.phoneNumber = account;
            request.code = code;
            request.codeHash = codeHash;
            sendAccountRequest(request, callback);
        } else {
            org.normebex.tgnet.AuthTypes.EmailCodeAccountUpdate request = new org.normebex.tgnet.AuthTypes.EmailCodeAccountUpdate();
            request.email = account;
            request.code = code;
            request.codeHash = codeHash;
            sendAccountRequest(request, callback);
        }
    }

    /** Checks a code sent to the phone or e-mail (to recover the password). */
    public void verifyEmailCode(String account, String code, String codeHash, Object extra, AccountController.ResultCallback callback) {
        org.normebex.tgnet.AuthTypes.VerifyRequest request = new org.normebex.tgnet.AuthTypes.VerifyRequest();
        org.normebex.tgnet.AuthTypes.InputVerify verify = new org.normebex.tgnet.AuthTypes.InputVerifyPassword();
        verify.phone_code = code;
        verify.phone_code_hash = codeHash;
        request.verify = verify;
        request.flags |= 1;
        sendAccountRequest(request, callback);
    }

    public MessagesController(int num) {
        super(num);
        initLinkPrefix(num);
        autoThemeEnabled = getMainSettings(num).getBoolean("isAutoTheme", false);
        // the server's config (phone binding among its features) is asked for at once
        AccountConfig.getInstance(num);
    }

    private static SharedPreferences getMainSettings(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "mainconfig" : "mainconfig" + account, Context.MODE_PRIVATE);
    }

    /** Reads the link host the server last gave; until then the server's own host. */
    public static void initLinkPrefix(int account) {
        String host = getMainSettings(account).getString("linkPrefix", ConnectionsManager.getServerHost());
        linkDomain = linkPrefix = shareHost = host;
    }

    // ---- users

    public TLRPC.User getUser(Integer id) {
        return id == null ? null : usersById.get(id);
    }

    public TLRPC.User getUser(long id) {
        return usersById.get((int) id);
    }

    /** Keeps the user; a user read from the local cache doesn't replace one the server gave. */
    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        if (fromCache && usersById.containsKey(user.id)) {
            return false;
        }
        usersById.put(user.id, user);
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

    private org.normebex.tgnet.AuthTypes.UserFull ownUserFull;
    private final ArrayList<java.util.function.Consumer<Boolean>> userFullListeners = new ArrayList<>();

    /** The own account's full profile, once loaded; null before. */
    public org.normebex.tgnet.AuthTypes.UserFull getUserFull() {
        return ownUserFull;
    }

    public void setUserFull(org.normebex.tgnet.AuthTypes.UserFull userFull) {
        ownUserFull = userFull;
        for (java.util.function.Consumer<Boolean> listener : new ArrayList<>(userFullListeners)) {
            listener.accept(userFull != null);
        }
    }

    /** The listener is told on the UI thread, now and on each load, whether the own full profile is loaded. */
    public void addUserFullListener(java.util.function.Consumer<Boolean> listener) {
        userFullListeners.add(listener);
        AndroidUtilities.runOnUIThread(() -> {
            if (userFullListeners.contains(listener)) {
                listener.accept(ownUserFull != null);
            }
        });
    }

    public void removeUserFullListener(java.util.function.Consumer<Boolean> listener) {
        userFullListeners.remove(listener);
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

    /** The peer of a dialog: a user's for a positive id, a chat's or channel's for a negative one. */
    public TLRPC.TlPeer getPeer(int dialogId) {
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        if (dialogId >= 0) {
            peer.user_id = dialogId;
            TLRPC.User user = getUser(dialogId);
            if (user != null) {
                peer.access_hash = user.access_hash;
            }
        } else {
            TLRPC.Chat chat = getChat(-dialogId);
            if (ChatUtils.isChannel(chat)) {
                peer.channel_id = -dialogId;
                peer.access_hash = chat.access_hash;
            } else {
                peer.chat_id = -dialogId;
            }
        }
        return peer;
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
        loadGameTags();
        TLRPC.GetFullChannelRequest req = new TLRPC.GetFullChannelRequest();
        req.channel = getInputChannel(chatId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null || !(response instanceof TLRPC.ChatFull)) {
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.chatInfoCantLoad, chatId, error));
                return;
            }
            TLRPC.ChatFull full = (TLRPC.ChatFull) response;
            // Kept on the UI thread, after the tag list sent before it, so no screen reads it first.
            AndroidUtilities.runOnUIThread(() -> {
                fullChats.put(chatId, full);
                getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, full, classGuid == null ? 0 : classGuid, false, null, 1);
            });
        });
    }

    /**
     * Asks the server for the tag list that names a chat's tag codes (and the game bots behind
     * them) into botInfos, then posts tagsUpdated. Sent before a full chat, on the same
     * connection, so it is kept first.
     */
    private void loadGameTags() {
        AuthTypes.GetLangPackTagRequest req = new AuthTypes.GetLangPackTagRequest();
        req.lang_code = java.util.Locale.getDefault().getLanguage();
        req.limit = 100;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof AuthTypes.LangPackGameTagListItems) {
                ArrayList<AuthTypes.GameTagField> tags = ((AuthTypes.LangPackGameTagListItems) response).chatGameTagList;
                AndroidUtilities.runOnUIThread(() -> {
                    botInfos.clear();
                    botInfos.addAll(tags);
                    getNotificationCenter().postNotificationName(NotificationCenter.tagsUpdated);
                });
            }
        });
    }

    /** Asks the server for the chat's statistics and posts channelExpansionLoaded (AuthTypes.ChannelStats). */
    public void loadChannelExpansion(int chatId) {
        AuthTypes.InputChannelRequest req = new AuthTypes.InputChannelRequest();
        req.inputChannel = getInputChannel(chatId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof AuthTypes.ChannelStats) {
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.channelExpansionLoaded, response));
            }
        });
    }

    // ---- messages and dialogs

    /** The last message seen in each dialog, by dialog id. */
    public final android.util.LongSparseArray<MessageObject> dialogMessage = new android.util.LongSparseArray<>();

    /** Marks the dialog read up to maxId here: its unread count drops to nothing. */
    public void markDialogAsRead(long dialogId, int maxPositiveId, int maxNegativeId, int maxDate, boolean popup, boolean fromNotification, int countDiff, boolean readNow) {
        TLRPC.Dialog dialog = dialogsDict.get(dialogId);
        if (dialog == null) {
            return;
        }
        dialog.unread_count = 0;
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /** Tells the chat screens of the dialog about new messages. */
    public void updateInterfaceWithMessages(long dialogId, ArrayList<MessageObject> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        dialogMessage.put(dialogId, messages.get(messages.size() - 1));
        getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, dialogId, messages);
    }

    /** A local "joined" service message of this user in the channel, shown in its chat. */
    public void generateJoinMessage(int chatId, boolean ignoreLeft) {
        TLRPC.Chat chat = getChat(chatId);
        if (chat == null || !ChatUtils.isChannel(chat) || (chat.left || chat.kicked) && !ignoreLeft) {
            return;
        }
        TLRPC.MessageService message = new TLRPC.MessageService();
        message.date = getConnectionsManager().getCurrentTime();
        message.from_id = getUserConfig().getClientUserId();
        message.to_id = new TLRPC.TlPeer();
        message.to_id.channel_id = chatId;
        TLRPC.TL_messageActionChatAddUser action = new TLRPC.TL_messageActionChatAddUser();
        action.users.add(message.from_id);
        message.action = action;
        ArrayList<MessageObject> messages = new ArrayList<>();
        messages.add(new MessageObject(currentAccount, message));
        AndroidUtilities.runOnUIThread(() -> updateInterfaceWithMessages(-chatId, messages));
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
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

    // ---- channels: members, joining and leaving, a dialog's settings

    /** Users seen online (id to until when), and users whose online state is hidden from this user. */
    public final ConcurrentHashMap<Integer, Integer> onlineUsers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> onlinePrivacy = new ConcurrentHashMap<>();
    /** The chats list: the main folder, the other folders, and every dialog by its id. */
    public final ArrayList<TLRPC.Dialog> dialogs = new ArrayList<>();
    public final ArrayList<TLRPC.Dialog> folderDialogs = new ArrayList<>();
    public final android.util.LongSparseArray<TLRPC.Dialog> dialogsDict = new android.util.LongSparseArray<>();
    /** From this many members on a group counts as large. */
    public int chatSizeLargeLimit = 200;
    /** The members of each channel as the server listed them, by user id. */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, TLRPC.ChannelParticipant>> channelParticipants = new ConcurrentHashMap<>();

    /** Loads the chats list into dialogs and dialogsDict (the server keeps no folders). */
    public void loadDialogs(int folderId, boolean fromCache) {
        org.normebex.tgnet.ChatTypes.GetDialogsRequest req = new org.normebex.tgnet.ChatTypes.GetDialogsRequest();
        req.limit = 100;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof org.normebex.tgnet.ChatTypes.DialogsResult)) {
                return;
            }
            org.normebex.tgnet.ChatTypes.DialogsResult result = (org.normebex.tgnet.ChatTypes.DialogsResult) response;
            putUsers(result.users, false);
            dialogs.clear();
            dialogsDict.clear();
            for (TLRPC.Dialog dialog : result.dialogs) {
                long did = dialog.peer.user_id != 0 ? dialog.peer.user_id : -(dialog.peer.channel_id != 0 ? dialog.peer.channel_id : dialog.peer.chat_id);
                dialogs.add(dialog);
                dialogsDict.put(did, dialog);
            }
            for (org.normebex.tgnet.ChatTypes.TextMessage m : result.messages) {
                MessageObject messageObject = new MessageObject(currentAccount, m);
                TLRPC.Dialog dialog = dialogsDict.get(messageObject.getDialogId());
                if (dialog != null && dialog.top_message == m.id) {
                    dialogMessage.put(messageObject.getDialogId(), messageObject);
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }));
    }

    /** The host the app's public links are under. */
    public String getLinkSettings() {
        return linkPrefix;
    }

    public boolean isDialogMuted(long dialogId) {
        return getNotificationsController().isMuted(dialogId);
    }

    /** Whether the channel is in the user's saved collection. */
    public boolean isDialogSaved(TLRPC.TlPeer peer, Object folder) {
        for (TLRPC.TLChatFull saved : collectedChannels) {
            if (saved.peer != null && peer != null && saved.peer.channel_id == peer.channel_id) {
                return true;
            }
        }
        return false;
    }

    /** Whether the group is in the user's saved collection. */
    public boolean isGroupSaved(TLRPC.InputChannel channel, Object folder) {
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.channel_id = channel != null ? channel.channel_id : 0;
        return channel != null && isDialogSaved(peer, folder);
    }

    /** Whether the chats list holds the group's dialog. */
    public boolean checkChannelAccess(TLRPC.InputChannel channel, Object folder) {
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.channel_id = channel != null ? channel.channel_id : 0;
        return channel != null && checkChannelLoaded(peer, folder);
    }

    /** Whether the chats list holds the channel's dialog. */
    public boolean checkChannelLoaded(TLRPC.TlPeer peer, Object folder) {
        return peer != null && dialogsDict.get(-peer.channel_id) != null;
    }

    /** Whether the chat in the args may be opened; a chat the user was removed from may not. */
    public boolean checkCanOpenChat(android.os.Bundle args, org.normebex.ui.ActionBar.BaseFragment fragment) {
        if (args == null || fragment == null) {
            return true;
        }
        TLRPC.Chat chat = args.containsKey("chat_id") ? getChat(args.getInt("chat_id")) : null;
        if (chat != null && (chat.kicked || chat.restricted)) {
            fragment.showAlert(LocaleController.getString("ChannelCantOpenPrivate", 0));
            return false;
        }
        return true;
    }

    /** Asks the server for a page of the channel's members (recent, or only the admins). */
    public int getChannelParticipants(int chatId, TLRPC.ChannelParticipantsFilter filter, int offset, int limit, org.normebex.tgnet.RequestDelegate delegate) {
        TLRPC.GetParticipantsRequest req = new TLRPC.GetParticipantsRequest();
        req.channel = getInputChannel(chatId);
        req.filter = filter;
        req.offset = offset;
        req.limit = limit;
        return getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.channels_ChannelParticipants) {
                putUsers(((TLRPC.channels_ChannelParticipants) response).users, false);
            }
            delegate.run(response, error);
        });
    }

    /** Whether the user may join chats; groups can't grow past maxMegagroupCount members. */
    public boolean canJoinChats = true;
    public int maxMegagroupCount = 200000;
    private final ConcurrentHashMap<Integer, TLRPC.ChatAdminSettings> chatAdminSettings = new ConcurrentHashMap<>();

    /** Asks the server for a page of the group's members (all of them, or the admins for an admin request). */
    public int loadChatParticipants(int chatId, TLRPC.ChatParticipantsRequestBase request, int offset, int limit, org.normebex.tgnet.RequestDelegate delegate) {
        request.channel = getInputChannel(chatId);
        request.offset = offset;
        request.limit = limit;
        return getConnectionsManager().sendRequest(request, delegate);
    }

    /** Keeps the group's admin settings. */
    public void setChatAdminSettings(int chatId, TLRPC.ChatAdminSettings settings) {
        chatAdminSettings.put(chatId, settings);
    }

    /** Loads the channel's admins and keeps them with its members. */
    public void loadChannelAdmins(int chatId) {
        getChannelParticipants(chatId, new TLRPC.ChannelParticipantsAdmins(), 0, 200, (response, error) -> {
            if (response instanceof TLRPC.channels_ChannelParticipants) {
                for (TLRPC.ChannelParticipant participant : ((TLRPC.channels_ChannelParticipants) response).participants) {
                    putChannelParticipant(participant, chatId);
                }
            }
        });
    }

    public void putChannelParticipant(TLRPC.ChannelParticipant participant, int chatId) {
        ConcurrentHashMap<Integer, TLRPC.ChannelParticipant> map = channelParticipants.get(chatId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            channelParticipants.put(chatId, map);
        }
        map.put(participant.user_id, participant);
    }

    /** The member as the channel's member list holds it, or null. */
    public TLRPC.ChannelParticipant getChannelParticipant(int chatId, int userId) {
        ConcurrentHashMap<Integer, TLRPC.ChannelParticipant> map = channelParticipants.get(chatId);
        return map != null ? map.get(userId) : null;
    }

    /** Joins the channel (the user is the current user) and reloads its full info. */
    public void addUserToChat(int chatId, TLRPC.User user, TLRPC.ChatFull info, Object botHash, int count, String forwardFrom,
                              boolean silent, org.normebex.ui.ActionBar.BaseFragment fragment, long date) {
        ArrayList<TLRPC.InputUser> users = new ArrayList<>();
        users.add(getInputUser(user));
        inviteToChannel(chatId, users, () -> {
            TLRPC.Chat chat = getChat(chatId);
            if (chat != null && user != null && user.id == getUserConfig().getClientUserId()) {
                chat.left = false;
                chat.kicked = false;
                getNotificationCenter().postNotificationName(NotificationCenter.chatJoined);
            }
            loadFullChat(chatId, null, true);
        }, fragment, date);
    }

    /** Adds the users to the channel; posts usersLoaded (newDate, whether they were added). */
    public void addUsersToChat(int chatId, TLRPC.User migrateTo, ArrayList<TLRPC.InputUser> users, TLRPC.ChatFull info, int count, String botHash,
                               boolean hidden, org.normebex.ui.ActionBar.BaseFragment fragment, int day, long date, long newDate) {
        inviteToChannel(chatId, users, () -> {
            getNotificationCenter().postNotificationName(NotificationCenter.usersLoaded, newDate, true);
            loadFullChat(chatId, null, true);
        }, fragment, newDate);
    }

    /** ChannelCreateResponseHandler applies the answer (reqTime names it in chatAddUserResult); onDone follows a success. */
    private void inviteToChannel(int chatId, ArrayList<TLRPC.InputUser> users, Runnable onDone, org.normebex.ui.ActionBar.BaseFragment fragment, long reqTime) {
        TLRPC.TL_channels_inviteToChannel req = new TLRPC.TL_channels_inviteToChannel();
        req.channel = getInputChannel(chatId);
        req.users = users;
        TLRPC.Chat chat = getChat(chatId);
        TLRPC.InputUser inputUser = users.size() == 1 ? users.get(0) : null;
        if (inputUser instanceof TLRPC.InputUserSelf && !joiningToChannels.contains(chatId)) {
            joiningToChannels.add(chatId);
        }
        ChannelCreateResponseHandler handler = new ChannelCreateResponseHandler(this, ChatUtils.isChannel(chat), inputUser, chatId,
                fragment, req, chat != null && chat.megagroup, reqTime);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            handler.run(response, error);
            if (error == null) {
                AndroidUtilities.runOnUIThread(onDone);
            }
        });
    }

    /** Leaves the channel (the user is the current user) or removes the member from it. */
    public void deleteUserFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        deleteUserFromChat(chatId, user, info, false);
    }

    /** revoke: the user is the chat's creator and deletes it (disband) instead of leaving. */
    public void deleteUserFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info, boolean revoke) {
        if (user == null) {
            return;
        }
        TlObjectHolder holder = new TlObjectHolder();
        if (user.id == getUserConfig().getClientUserId()) {
            org.normebex.tgnet.ChatTypes.LeaveChannelRequest req = revoke ? new org.normebex.tgnet.ChatTypes.DeleteChannelRequest() : new org.normebex.tgnet.ChatTypes.LeaveChannelRequest();
            req.channel = getInputChannel(chatId);
            holder.request = req;
        } else {
            org.normebex.tgnet.ChatTypes.EditBannedRequest req = new org.normebex.tgnet.ChatTypes.EditBannedRequest();
            req.channel = getInputChannel(chatId);
            req.user_id = getInputUser(user);
            req.banned_rights.flags = 1;
            holder.request = req;
        }
        // UserAddResponseHandler applies the answer: drops the dialog or the member, posts chatDeleteUserResult.
        UserAddResponseHandler handler = new UserAddResponseHandler(this, user, chatId, ChatUtils.isChannel(getChat(chatId)), getInputUser(user));
        getConnectionsManager().sendRequest(holder.request, (response, error) -> {
            handler.run(response, error);
            if (error == null && user.id == getUserConfig().getClientUserId()) {
                AndroidUtilities.runOnUIThread(() -> {
                    TLRPC.Chat chat = getChat(chatId);
                    if (chat != null) {
                        chat.left = true;
                    }
                });
            }
        });
    }

    /** Sets the rights every member of the channel has by default. */
    public void setDefaultBannedRights(int chatId, TLRPC.BannedRights rights) {
        AuthTypes.ChannelBannedRights req = new AuthTypes.ChannelBannedRights();
        req.channel = getInputChannel(chatId);
        req.banned_rights = rights;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(new BannedRightsTask(this, error, response, chatId, req)));
    }

    /** Drops the member from the chat's cached participants after a removal went through. */
    public void removeUserFromChatInfo(int chatId, int userId) {
        ConcurrentHashMap<Integer, TLRPC.ChannelParticipant> map = channelParticipants.get(chatId);
        if (map != null) {
            map.remove(userId);
        }
    }

    private static class TlObjectHolder {
        org.normebex.tgnet.TlObject request;
    }

    /** Clears the dialog's history on the server (for everyone when asked) and tells the screens. */
    public void clearHistory(ClearHistoryParams params) {
        AuthTypes.DeleteHistoryRequest req = new AuthTypes.DeleteHistoryRequest();
        req.just_clear_message = !params.forAll;
        req.include_peers = new ArrayList<>();
        TLRPC.TlPeer peer = new TLRPC.InputChannel2();
        peer.channel_id = (int) -params.dialogId;
        TLRPC.Chat chat = getChat(peer.channel_id);
        peer.access_hash = chat != null ? chat.access_hash : 0;
        req.include_peers.add(peer);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload, params.dialogId);
            }
        }));
    }

    /** Keeps the chat's notification settings (its mute time). */
    public void updateChatNotifySettings(int chatId, TLRPC.PeerNotifySettings settings) {
        TLRPC.ChatFull full = fullChats.get(chatId);
        if (full != null) {
            full.notify_settings = settings;
        }
        if (settings != null) {
            getNotificationsController().muteFor(-chatId, settings.mute_until - getConnectionsManager().getCurrentTime());
        }
    }

    /** Keeps the time after which the dialog's messages delete themselves (0: never). */
    public void setDialogAutoDelete(long dialogId, int ttl) {
        TLRPC.ChatFull full = fullChats.get((int) -dialogId);
        if (full != null) {
            full.ttl_period = ttl;
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, full, 0, false, null, 0);
        }
    }

    /** Sets on the server the time after which the dialog's messages delete themselves (0: never). */
    public void setDialogHistoryTTL(long dialogId, int period) {
        AuthTypes.PeerPeriod req = new AuthTypes.PeerPeriod();
        req.peer = new TLRPC.InputChannel2();
        req.peer.channel_id = (int) -dialogId;
        TLRPC.Chat chat = getChat(req.peer.channel_id);
        req.peer.access_hash = chat != null ? chat.access_hash : 0;
        req.period = period;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
                AndroidUtilities.runOnUIThread(() -> setDialogAutoDelete(dialogId, period));
            }
        });
    }

    /** Pins the dialog to the top of the chats list, or unpins it. */
    public void pinDialog(long dialogId, boolean pin, Object peer, long taskId) {
        TLRPC.Dialog dialog = dialogsDict.get(dialogId);
        if (dialog != null) {
            dialog.pinned = pin;
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }
    }

    /** Keeps the chat's new place (here and on the server) and tells the screens (chatPropertiesUpdated, 2, the place). */
    public void updateChatLocation(TLRPC.TlPeer peer, TLRPC.InputGeoPoint point) {
        TLRPC.GeoPointBase geo = new AuthTypes.GeoAddress();
        geo.name = point.name != null ? point.name : "";
        geo.address = point.address != null ? point.address : "";
        geo.lat = point.lat;
        geo._long = point._long;
        int chatId = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
        AuthTypes.PeerLocation req = new AuthTypes.PeerLocation();
        req.peer = peer;
        req.geoPoint = geo;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                return;
            }
            TLRPC.ChatFull full = fullChats.get(chatId);
            if (full != null) {
                full.geoPoint = geo;
            }
            getNotificationCenter().postNotificationName(NotificationCenter.chatPropertiesUpdated, peer, 2, geo);
        }));
    }

    /** Keeps the chat's new tags (here and on the server) and tells the screens (chatPropertiesUpdated, 1, the tag codes). */
    public void updateChatTags(TLRPC.TlPeer peer, ArrayList<Integer> tagCodes) {
        int chatId = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
        AuthTypes.PeerChatTags req = new AuthTypes.PeerChatTags();
        req.peer = peer;
        req.chatTag = new ArrayList<>(tagCodes);
        ArrayList<Integer> codes = new ArrayList<>(tagCodes);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                return;
            }
            TLRPC.ChatFull full = fullChats.get(chatId);
            if (full != null) {
                full.tagCodes = new ArrayList<>(codes);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.chatPropertiesUpdated, peer, 1, codes);
        }));
    }

    // ---- a group's settings (title, description, photo, switches)

    /** The place this device last reported for the user, or null when none is known. */
    private TLRPC.GeoPointBase userLocation;

    public TLRPC.GeoPointBase getUserLocation() {
        return userLocation;
    }

    /** The same as updateChatLocation with a picked place. */
    public void updateChatLocation(TLRPC.TlPeer peer, TLRPC.GeoPointBase geo) {
        TLRPC.InputGeoPoint point = new TLRPC.InputGeoPoint();
        point.name = geo.name;
        point.address = geo.address;
        point.lat = geo.lat;
        point._long = geo._long;
        updateChatLocation(peer, point);
    }

    private void sendChatEdit(int chatId, org.normebex.tgnet.TlObject req, Runnable onDone) {
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
            }
            AndroidUtilities.runOnUIThread(() -> {
                if (error == null && onDone != null) {
                    onDone.run();
                }
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 0x2000);
            });
        });
    }

    public void changeChatTitle(int chatId, String title) {
        org.normebex.tgnet.GroupTypes.EditTitleRequest req = new org.normebex.tgnet.GroupTypes.EditTitleRequest();
        req.channel = getInputChannel(chatId);
        req.title = title;
        sendChatEdit(chatId, req, null);
    }

    /** Sends the description; the kept full info shows it once the server took it. */
    public void updateChatAbout(int chatId, String about, TLRPC.ChatFull info) {
        org.normebex.tgnet.GroupTypes.EditAboutRequest req = new org.normebex.tgnet.GroupTypes.EditAboutRequest();
        req.channel = getInputChannel(chatId);
        req.about = about;
        sendChatEdit(chatId, req, () -> {
            if (info != null) {
                info.about = about;
                getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, info, 0, false, null, 0);
            }
        });
    }

    /** Sets the chat's photo from an uploaded file; null removes it. */
    public void changeChatAvatar(int chatId, TLRPC.InputFile file) {
        org.normebex.tgnet.GroupTypes.EditPhotoRequest req = new org.normebex.tgnet.GroupTypes.EditPhotoRequest();
        req.channel = getInputChannel(chatId);
        req.file = file;
        sendChatEdit(chatId, req, null);
    }

    /** The photo is already uploaded (ImageUpdater); onDone runs on the UI thread. */
    public void uploadChatPhoto(TLRPC.InputFile file, Runnable onDone) {
        AndroidUtilities.runOnUIThread(onDone);
    }

    /** Sets the photo from an uploaded file and hands the server's answer to the callback. */
    public void setGroupAvatar(TLRPC.InputFile file, java.util.function.Consumer<TLRPC.InputFile> callback) {
        uploadChatPhoto(file, () -> callback.accept(file));
    }

    public void toggleChannelSignatures(int chatId, boolean enabled) {
        AuthTypes.ChannelToggle req = new AuthTypes.ChannelToggle();
        req.inputChannel = getInputChannel(chatId);
        req.enabled = enabled ? new TLRPC.TL_boolTrue() : new TLRPC.TL_boolFalse();
        sendChatEdit(chatId, req, null);
    }

    /** Whether admins may mention everyone; chatAdminAtAllChanged (the new value) once the server took it. */
    public void toggleChatAdminAtAll(int chatId, boolean enabled) {
        org.normebex.tgnet.GroupTypes.ToggleAdminAtAllRequest req = new org.normebex.tgnet.GroupTypes.ToggleAdminAtAllRequest();
        req.channel = getInputChannel(chatId);
        req.enabled = enabled;
        sendChatEdit(chatId, req, () -> getNotificationCenter().postNotificationName(NotificationCenter.chatAdminAtAllChanged, enabled));
    }

    /** Loads the peer's chat again (its notification settings come with it); false for no peer. */
    public boolean loadPeerSettings(TLRPC.TlPeer peer, Object listener) {
        if (peer == null) {
            return false;
        }
        loadFullChat(peer.channel_id != 0 ? peer.channel_id : peer.chat_id, 0, false);
        return true;
    }

    /** How many groups with a place one user may create. */
    public int maxGeoGroupCount = 10;

    /** Whether the user may give one more group a place: the callback gets {Success} or {the error}. */
    public void checkGeoGroupLimit(TLRPC.TlPeer peer, java.util.function.Consumer<org.normebex.tgnet.TlObject[]> callback) {
        int count = 0;
        for (TLRPC.ChatFull full : fullChats.values()) {
            TLRPC.Chat chat = getChat(full.id);
            if (chat != null && chat.creator && chat.id != peer.channel_id && chat.id != peer.chat_id && ChatUtils.hasLocation(full)) {
                count++;
            }
        }
        if (count < maxGeoGroupCount) {
            callback.accept(new org.normebex.tgnet.TlObject[]{new TLRPC.Success()});
        } else {
            TLRPC.RpcError error = new TLRPC.RpcError();
            error.text = "GEO_GROUP_LIMIT";
            callback.accept(new org.normebex.tgnet.TlObject[]{error});
        }
    }

    /** Sets the user's nickname in the group; groupNickNameChanged (the nick) once the server took it. */
    public void changeNickInGroup(int chatId, int userId, String nick, boolean anonymous, org.normebex.ui.ActionBar.BaseFragment fragment) {
        AuthTypes.SetUserNickRequest req = new AuthTypes.SetUserNickRequest();
        req.inputChannel = getInputChannel(chatId);
        req.inputUser = getInputUser(userId);
        req.nick_name = nick;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                if (fragment != null) {
                    fragment.showToast(error.text);
                }
                return;
            }
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.groupNickNameChanged, nick);
        }));
    }

    // ---- updates

    /**
     * Keeps the users of a server answer and tells the screens. A new message goes to its chat and
     * the chats list (PushMessagesForChatTask) and to the notifications (PushMessagesTask); a call
     * to this user starts the call screen, ringing.
     */
    public void processUpdates(TLRPC.Updates updates, boolean fromQueue) {
        if (updates == null) {
            return;
        }
        putUsers(updates.users, false);
        putChats(updates.chats, false);
        getMessagesStorage().putUsersAndChats(updates.users, updates.chats, true, true);
        ArrayList<MessageObject> pushMessages = new ArrayList<>();
        for (TLRPC.UpdateBase update : updates.updates) {
            if (update instanceof TLRPC.TL_updateNewChannelMessage && ((TLRPC.TL_updateNewChannelMessage) update).message != null) {
                ArrayList<MessageObject> chatMessages = new ArrayList<>();
                chatMessages.add(new MessageObject(currentAccount, ((TLRPC.TL_updateNewChannelMessage) update).message));
                // The task takes minus the dialog id (a chat's is minus its id; a user's, the user's id).
                AndroidUtilities.runOnUIThread(new PushMessagesForChatTask(this, (int) -chatMessages.get(0).getDialogId(), chatMessages));
                pushMessages.addAll(chatMessages);
            } else if (update instanceof TLRPC.TL_updatePhoneCall) {
                TLRPC.PhoneCall call = ((TLRPC.TL_updatePhoneCall) update).phone_call;
                AndroidUtilities.runOnUIThread(() -> org.normebex.messenger.voip.VoIPService.startIncomingCall(ApplicationLoader.applicationContext, currentAccount, call));
            }
        }
        if (!pushMessages.isEmpty()) {
            new PushMessagesTask(this, pushMessages).run();
        }
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 0));
    }

    /** Hands the group to the user; TransferGroupTask posts transferGroupSuccess or transferGroupFailed. */
    public void transferGroup(int chatId, TLRPC.User user, byte[] passwordHash, String emailCode) {
        AuthTypes.EmailCodeRequest req = new AuthTypes.EmailCodeRequest();
        req.channel = getInputChannel(chatId);
        req.user_id = getInputUser(user);
        req.password_hash = passwordHash;
        req.email_code = emailCode;
        getConnectionsManager().sendRequest(req, (response, error) ->
                AndroidUtilities.runOnUIThread(new TransferGroupTask(this, error, response, req)));
    }

    // ---- a user's profile: blocks, full info, mute, participants

    /** The users this account blocked, as the server last confirmed. */
    public final ArrayList<Integer> blockedUsers = new ArrayList<>();
    /** The users (and users' full info) a visible profile follows. */
    private final java.util.HashSet<Integer> registeredUsers = new java.util.HashSet<>();
    private final java.util.HashSet<Integer> registeredFullUsers = new java.util.HashSet<>();
    private final ConcurrentHashMap<Integer, AuthTypes.UserFull> userFullInfos = new ConcurrentHashMap<>(10, 1.0f, 2);

    public void blockUser(int userId) {
        setBlocked(userId, true);
    }

    public void unblockUser(int userId) {
        setBlocked(userId, false);
    }

    /** Sends the (un)block; once the server keeps it the list changes and blockedUsersDidLoad is posted. */
    private void setBlocked(int userId, boolean block) {
        TLRPC.User user = getUser(userId);
        if (user == null) {
            return;
        }
        AuthTypes.AbstractInputTarget req = block ? new AuthTypes.BlockUserRequest() : new AuthTypes.UnblockUserRequest();
        req.inputUser = getInputUser(user);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                return;
            }
            AndroidUtilities.runOnUIThread(() -> {
                blockedUsers.remove(Integer.valueOf(userId));
                if (block) {
                    blockedUsers.add(userId);
                }
                getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
            });
        });
    }

    /** Reloads the account's premium expiry from the server; premiumExpireUpdated tells when it is there. */
    public void updatePremiumState() {
        getConnectionsManager().sendRequest(new AuthTypes.GetPremiumExpireRequest(), (response, error) -> {
            if (response instanceof AuthTypes.PremiumExpire) {
                long expire = ((AuthTypes.PremiumExpire) response).expire;
                AndroidUtilities.runOnUIThread(() -> {
                    getUserConfig().premiumExpireTime = expire;
                    getUserConfig().saveConfig(false);
                    getNotificationCenter().postNotificationName(NotificationCenter.premiumExpireUpdated);
                });
            }
        });
    }

    /** The full info (bio, details) last loaded for the user, or null. */
    public AuthTypes.UserFull getUserFullInfo(int userId) {
        return userFullInfos.get(userId);
    }

    /**
     * Loads the user's full info from the server (cached unless force): the listener gets it on
     * the network thread, then userInfoDidLoad (user id, full info) is posted.
     */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force, org.normebex.ui.components.NotificationListener listener, boolean updatePhoto) {
        if (user == null) {
            return;
        }
        AuthTypes.UserFull cached = userFullInfos.get(user.id);
        if (cached != null && !force) {
            if (listener != null) {
                listener.onEvent(cached);
            }
            AndroidUtilities.runOnUIThread(() -> {
                getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, user.id, cached);
                getNotificationCenter().postNotificationName(NotificationCenter.userFullInfoDidLoad, user.id);
            });
            return;
        }
        AuthTypes.GetFullUser req = new AuthTypes.GetFullUser();
        req.id = getInputUser(user);
        req.updateUserPhoto = updatePhoto;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> {
            if (!(response instanceof AuthTypes.UserFull)) {
                if (listener != null) {
                    listener.onMessage(error != null ? error.text : null);
                }
                return;
            }
            AuthTypes.UserFull full = (AuthTypes.UserFull) response;
            if (full.user_full != null) {
                fullUsers.put(user.id, full.user_full);
                if (full.user_full.user != null) {
                    putUser(full.user_full.user, false);
                }
            }
            userFullInfos.put(user.id, full);
            if (user.id == getUserConfig().getClientUserId()) {
                // The own profile becomes getUserFull() for the screens that edit it.
                AndroidUtilities.runOnUIThread(() -> {
                    setUserFull(full);
                    getNotificationCenter().postNotificationName(NotificationCenter.USER_FULL_LOADED, user.id, full.user_full);
                });
            }
            if (listener != null) {
                listener.onEvent(full);
            }
            AndroidUtilities.runOnUIThread(() -> {
                getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, user.id, full);
                getNotificationCenter().postNotificationName(NotificationCenter.userFullInfoDidLoad, user.id);
            });
        });
        fullUserRequests.put(user.id, reqId);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** Removes the own profile photo (the photo given, or the current one when null). */
    public void deleteProfilePhoto(Object photo) {
        TLRPC.UploadProfilePhoto req = new TLRPC.UploadProfilePhoto();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                return;
            }
            TLRPC.User user = getUser(getUserConfig().getClientUserId());
            if (user != null) {
                user.photo = null;
            }
            TLRPC.User current = getUserConfig().getCurrentUser();
            if (current != null) {
                current.photo = null;
                getUserConfig().saveConfig(true);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.USER_PROFILE_UPDATED, 1);
        }));
    }

    private ArrayList<TLRPC.WallPaper> savedWallpapers = new ArrayList<>();

    /** Tells the screens the wallpapers kept from the last load (wallpapersDidLoad). */
    public void loadWallpapers() {
        ArrayList<TLRPC.WallPaper> list = new ArrayList<>(savedWallpapers);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.wallpapersDidLoad, list));
    }

    /** Keeps the wallpapers the server gave. */
    public void saveWallpapers(ArrayList<TLRPC.WallPaper> wallpapers) {
        savedWallpapers = new ArrayList<>(wallpapers);
    }

    /** Asks the server for the user's membership of the channel (e.g. whether banned). */
    public void loadParticipant(TLRPC.Chat chat, TLRPC.User user, org.normebex.tgnet.RequestDelegate delegate) {
        TLRPC.TL_channels_getParticipant req = new TLRPC.TL_channels_getParticipant();
        req.channel = getInputChannel(chat);
        req.user_id = getInputUser(user);
        getConnectionsManager().sendRequest(req, delegate);
    }

    /** A visible profile follows the user; its full info is loaded again. */
    public void registerUser(int userId) {
        registeredUsers.add(userId);
    }

    public void registerUserFull(int userId) {
        registeredFullUsers.add(userId);
        loadFullUser(getUser(userId), 0, true, null, false);
    }

    public void muteDialog(long dialogId) {
        getNotificationsController().setMuted(dialogId, true);
    }

    public void unmuteDialog(long dialogId) {
        getNotificationsController().setMuted(dialogId, false);
    }

    /**
     * Tells the dialog's peer that this account is doing something (action 1: recording voice).
     * The messenger protocol here has no typing status, so there is nothing to send.
     */
    public void sendTyping(long dialogId, int action, int classGuid) {
    }

    /** Opens the chat of the known user with that username from the fragment. */
    public void openByUserName(String username, org.normebex.ui.ActionBar.BaseFragment fragment, int type) {
        if (username == null || fragment == null) {
            return;
        }
        for (TLRPC.User user : usersById.values()) {
            if (username.equalsIgnoreCase(user.username)) {
                android.os.Bundle args = new android.os.Bundle();
                args.putInt("user_id", user.id);
                fragment.presentFragment(new org.normebex.ui.ChatFragment2(args));
                return;
            }
        }
    }

    // ---- a user's profile screen (UserProfileActivity)

    /** The full-user loads in flight, by user id. */
    private final ConcurrentHashMap<Integer, Integer> fullUserRequests = new ConcurrentHashMap<>(10, 1.0f, 2);
    private org.normebex.ui.Stories.StoriesController storiesController;

    public org.normebex.ui.Stories.StoriesController getStoriesController() {
        if (storiesController == null) {
            storiesController = new org.normebex.ui.Stories.StoriesController();
        }
        return storiesController;
    }

    /** Loads a bot's full info as its profile shows it. */
    public void loadBotInfo(int userId, boolean fromCache, int classGuid) {
        loadFullUser(getUser(userId), classGuid, !fromCache, null, false);
    }

    /** Loads the user's full info again from the server. */
    public void loadUserInfo(TLRPC.User user) {
        loadFullUser(user, 0, true, null, false);
    }

    public void cancelLoadFullUser(int userId) {
        Integer reqId = fullUserRequests.remove(userId);
        if (reqId != null) {
            getConnectionsManager().cancelRequest(reqId, true);
        }
    }

    public void cancelLoadUser(int userId) {
        cancelLoadFullUser(userId);
    }

    public void muteDialogFor(long dialogId, int seconds) {
        getNotificationsController().muteFor(dialogId, seconds);
        getNotificationCenter().postNotificationName(NotificationCenter.notificationsSettingsUpdated);
    }

    public void muteDialogForever(long dialogId) {
        getNotificationsController().setMuted(dialogId, true);
        getNotificationCenter().postNotificationName(NotificationCenter.notificationsSettingsUpdated);
    }

    /** Mutes the dialog for the seconds picked in the custom notification sheet (0 turns them on). */
    public void setDialogNotifications(long dialogId, int seconds) {
        if (seconds <= 0) {
            getNotificationsController().setMuted(dialogId, false);
        } else {
            getNotificationsController().muteFor(dialogId, seconds);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.notificationsSettingsUpdated);
    }

    /** The id of this account's secret chat with the user, or 0. */
    public int getEncryptedChatId(int userId) {
        for (TLRPC.EncryptedChat chat : encryptedChats.values()) {
            if (chat.user_id == userId) {
                return chat.id;
            }
        }
        return 0;
    }

    /**
     * Starts a secret chat with the user: the chat is kept on this device (the server relays no
     * secret chats) and encryptedChatCreated is posted with it.
     */
    public void startSecretChat(android.app.Activity activity, TLRPC.User user) {
        if (user == null) {
            return;
        }
        TLRPC.EncryptedChat chat = new TLRPC.EncryptedChat();
        chat.id = Utilities.random.nextInt(Integer.MAX_VALUE - 1) + 1;
        chat.access_hash = Utilities.random.nextLong();
        chat.date = getConnectionsManager().getCurrentTime();
        chat.admin_id = getUserConfig().getClientUserId();
        chat.participant_id = user.id;
        chat.user_id = user.id;
        putEncryptedChat(chat, false);
        getNotificationCenter().postNotificationName(NotificationCenter.encryptedChatCreated, chat);
    }

    /** The text of a user's status: its title, else its emoji. */
    public String getStatusText(TLRPC.StatusType status) {
        if (status == null) {
            return "";
        }
        return status.title != null && !status.title.isEmpty() ? status.title : status.emoji;
    }

    /** Opens the chat with the user on top of the layout's screens. */
    public void openDialog(TLRPC.User user, org.normebex.ui.ActionBar.ActionBarLayout layout, boolean removeLast, Object message, boolean animated) {
        if (user == null || layout == null) {
            return;
        }
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("user_id", user.id);
        layout.presentFragment(new org.normebex.ui.ChatFragment2(args), removeLast, !animated);
    }
}
