/*
 * Dispatches integer event ids to observers that registered for them, with one center per account
 * index and a separate global center whose account argument is -1. A post made off the main thread
 * is reposted there, so observers are only invoked on the main looper. While an animation is
 * flagged, ids not in the allowed list are queued in post order and replayed when the flag is
 * cleared. Observers are copied before dispatch, and each one is rechecked before it is called, so
 * registration changes made inside a callback are safe for the loop.
 */
package org.normebex.messenger;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts events to the observers registered for them: one center per account and one global center.
 * Observers are called on the UI thread; a post from another thread is handed to it. While an
 * animation is in progress, posts of ids that are not allowed during it wait until it ends.
 */
public class NotificationCenter {

    /**
     * Ids are plain int keys into the observers map. Two names with the same value are the same
     * event and share one observer list.
     */
    public static final int ACCOUNT_RELOAD = 1;
    public static final int BIO_UPDATED = 4;
    public static final int CHAT_PROFILE = 6;
    public static final int CONNECTION_STATE = 8;
    /**
     * This is an alias: it equals didUpdatedConnectionState (109), so a post under either name
     * reaches observers registered under both.
     */
    public static final int CONNECTION_STATE_CHANGED = NotificationCenter.didUpdatedConnectionState;
    public static final int FINISH_TRANSFER_DETAIL = 12;
    public static final int GUIDE_DISMISSED = 13;
    public static final int HINTS_DID_UPDATE = 14;
    public static final int PASSCODE_STATE_CHANGED = 17;
    public static final int PHONE_UPDATED = 18;
    public static final int PHOTO_UPDATED = 19;
    public static final int PROFILE_SAVED = 21;
    public static final int REDPACKET_RECORDS_LOADED = 22;
    public static final int TRANSFER_INFO_LOADED = 25;
    public static final int TRANSFER_REFUND_CHANGED = 26;
    public static final int USERNAME_UPDATED = 27;
    public static final int USER_FULL_LOADED = 28;
    public static final int USER_PROFILE_UPDATED = 30;
    /**
     * This is an alias of walletAdsLoaded (266), so both names are one event.
     */
    public static final int WALLET_AD_CHANGED = NotificationCenter.walletAdsLoaded;
    /**
     * This is an alias of walletAssetsUpdated (270).
     */
    public static final int WALLET_ASSETS_UPDATED = NotificationCenter.walletAssetsUpdated;
    public static final int WALLET_ERROR_MESSAGE = 34;
    /**
     * This is an alias of walletMainInfoUpdated (297), while WALLET_INFO_UPDATED below aliases
     * walletMainInfoLoaded (296). The two are therefore distinct events.
     */
    public static final int WALLET_INFO_SAVED = NotificationCenter.walletMainInfoUpdated;
    public static final int WALLET_INFO_UPDATED = NotificationCenter.walletMainInfoLoaded;
    public static final int WALLET_MESSAGE = 37;
    public static final int WALLET_NOT_ACTIVATED = 38;
    public static final int accountConfigChanged = 39;
    public static final int accountLayoutChanged = 40;
    public static final int accountPaymentStarted = 41;
    public static final int albumImageCreated = 42;
    public static final int appDidEnterBackground = 43;
    public static final int appDidEnterForeground = 44;
    public static final int attachItemClicked = 45;
    public static final int authNotification = 46;
    public static final int autoDeleteTimerChanged = 47;
    public static final int bankInfoLoaded = 48;
    public static final int bankSelected = 51;
    public static final int bindCountFailed = 52;
    public static final int bindCountLoaded = 53;
    public static final int bindInfoFailed = 54;
    public static final int bindInfoLoaded = 55;
    public static final int bindInfoUpdated = 56;
    public static final int blockedUsersDidLoad = 57;
    public static final int blockedUsersUpdated = 58;
    public static final int callUpLaunchActivityForMiniProgram = 59;
    public static final int callUpLaunchActivityForPayment = 60;
    public static final int cameraInitied = 61;
    public static final int cameraStateChanged = 62;
    public static final int changePwdFailed = 63;
    public static final int changePwdSuccess = 64;
    public static final int channelExpansion = 65;
    public static final int channelExpansionLoaded = 66;
    public static final int channelJoined = 67;
    public static final int channelStatsLoaded = 68;
    public static final int chatAddUserFailed = 69;
    public static final int chatAddUserResult = 70;
    public static final int chatAdminAtAllChanged = 71;
    public static final int chatConverted = 72;
    public static final int chatDeleteUserResult = 73;
    public static final int chatFullReloadNeeded = 75;
    public static final int chatInfoCantLoad = 76;
    public static final int chatInfoDidLoad = 77;
    public static final int chatInfoReloadNeeded = 78;
    public static final int chatInfoUpdated = 79;
    public static final int chatJoined = 80;
    public static final int chatOnlineCountDidLoad = 81;
    public static final int chatPropertiesUpdated = 82;
    public static final int chatReactionsChanged = 83;
    public static final int chatRefreshed = 84;
    public static final int chatUpgraded = 87;
    public static final int checkDetectType = 88;
    public static final int checkOldPwdFailed = 89;
    public static final int checkOldPwdSuccess = 90;
    public static final int clientActivated = 91;
    public static final int closeChats = 92;
    public static final int closeInCallActivity = 93;
    public static final int closeMiniProgram = 94;
    /**
     * This is an alias of authNotification (46), so registering for either receives posts made
     * under both names.
     */
    public static final int codeSentResult = NotificationCenter.authNotification;
    public static final int collectionSaveResult = 96;
    public static final int configUpdated = 97;
    public static final int connectionStateChanged = 98;
    public static final int contactsDidLoad = 99;
    public static final int currencyIconInfoLoaded = 100;
    public static final int currentUserUpdated = 102;
    public static final int dialogDeleted = 103;
    public static final int dialogSettingsUpdated = 104;
    /**
     * MessagesStorage.updateDialogsWithDeletedMessages posts this with no arguments after it
     * deletes message rows.
     */
    public static final int dialogsNeedReload = 105;
    public static final int didReceiveNewMessages = 106;
    public static final int didUpdateConnectionState = 107;
    public static final int didUpdateMessagesViews = 108;
    public static final int didUpdatedConnectionState = 109;
    public static final int dragPosition = 110;
    public static final int dragReset = 111;
    public static final int emailBindFailed = 112;
    public static final int emailBindSuccess = 113;
    public static final int encryptedChatCreated = 114;
    public static final int encryptedChatUpdated = 115;
    public static final int fansTransferResult = 116;
    public static final int featuredStickersDidLoad = 117;
    public static final int fileLoadFailed = 118;
    public static final int fileLoaded = 119;
    public static final int floatWindowHidden = 120;
    public static final int floatWindowRemoved = 121;
    public static final int floatWindowTouchDown = 122;
    /**
     * This is used as a key for putValue as well as an event id. The two uses are separate,
     * because values and observers are different maps.
     */
    public static final int floatingWindowKey = 123;
    public static final int fragmentsClosed = 124;
    public static final int globalConfigChanged = 125;
    public static final int globalLayoutChanged = 126;
    public static final int globalPaymentStarted = 127;
    public static final int groupCreateUpdated = 128;
    public static final int groupNickNameChanged = 130;
    public static final int groupRefreshed = 131;
    public static final int groupReloaded = 132;
    public static final int headerExpanded = 133;
    public static final int headerReset = 134;
    public static final int innerBrowserOpened = 135;
    public static final int ipUpdateFinished = 136;
    public static final int ipUpdateStateChanged = 137;
    public static final int itemDragEnded = 138;
    public static final int itemDragStarted = 139;
    public static final int itemPressed = 140;
    public static final int knockDoorOpened = 141;
    public static final int launchActivityReadyForPayment = 142;
    public static final int leaveChatRequested = 143;
    public static final int lookupByUsernameEnabled = 144;
    public static final int mediaCountDidLoad = 145;
    public static final int mediaCountsDidLoad = 146;
    public static final int mediaDidLoad = 147;
    public static final int messagesDeleted = 148;
    public static final int messagesDidLoad = 149;
    public static final int miniProgramClicked = 150;
    public static final int miniProgramExternalLinkOpened = 151;
    public static final int miniProgramNoFullScreen = 152;
    public static final int miniProgramOverlayPermissionRequired = 153;
    public static final int miniProgramPaymentSuccess = 154;
    public static final int miniProgramSettingChanged = 155;
    public static final int miniProgramShareFailed = 156;
    public static final int miniProgramShareFinished = 157;
    public static final int miniProgramShareSuccess = 158;
    public static final int miniProgramSystemConfig = 159;
    public static final int miniProgramToFloating = 160;
    public static final int minimizeVoipActivity = 161;
    public static final int multiDeviceLoginUpdated = 162;
    public static final int needDeleteDialog = 163;
    public static final int needShowAlert = 164;
    public static final int nosecretTokenModified = 165;
    public static final int nosecretTokenModifyFailed = 166;
    public static final int notificationsSettingsUpdated = 167;
    public static final int openChat = 168;
    public static final int openChatRequested = 169;
    public static final int openChatSearch = 170;
    public static final int openMiniProgramUrl = 171;
    public static final int openPayForMiniProgram = 172;
    public static final int orderDetailFailed = 173;
    public static final int orderDetailLoaded = 174;
    public static final int orderHistoryEmpty = 175;
    public static final int orderHistoryFailed = 176;
    public static final int orderHistoryLoaded = 177;
    public static final int orderStatusLoaded = 178;
    public static final int participantsChanged = 179;
    public static final int passcodeChanged = 180;
    public static final int passwordInfoUpdated = 182;
    public static final int payConfigLoaded = 183;
    public static final int payOrderResult = 184;
    public static final int payPasswordFinish = 185;
    public static final int payPasswordSet = 186;
    public static final int paySetResult = 188;
    public static final int pcLoginConfirmed = 190;
    public static final int photoTaken = 191;
    public static final int premiumExpireUpdated = 192;
    public static final int privacyRulesUpdated = 193;
    public static final int profileSettingsChanged = 195;
    public static final int pwdRpChanged = 196;
    public static final int qrLoginOpened = 197;
    public static final int qrPayFailed = 198;
    public static final int qrPaySuccess = 199;
    public static final int reactionsUpdated = 200;
    public static final int rechargeOrderCreated = 202;
    public static final int rechargeOrderFailed = 203;
    public static final int recordCancelled = 205;
    public static final int recordInterrupted = 206;
    public static final int recordProgressChanged = 207;
    public static final int recordStartError = 208;
    public static final int recordStopRequested = 209;
    public static final int recordStopped = 210;
    public static final int redPacketHistoryLoaded = 211;
    public static final int screenLandscape = 212;
    public static final int screenPortrait = 213;
    public static final int scrollLockChanged = 214;
    public static final int sdkFloatWindowShowing = 215;
    public static final int securitySettingsUpdated = 216;
    public static final int sessionsCountLoaded = 217;
    public static final int setPwdFailed = 218;
    public static final int setPwdSuccess = 219;
    public static final int shareGameInfo = 221;
    public static final int showAlert = 222;
    public static final int showErrorToast = 223;
    public static final int showToast = 224;
    public static final int singleUserLoaded = 225;
    public static final int statusUpdated = 226;
    public static final int stickerAmountsDidLoad = 227;
    public static final int stickerListReloaded = 228;
    public static final int stickerLoopDisabled = 229;
    public static final int stickerLoopEnabled = 230;
    public static final int stickerSetInstalled = 231;
    public static final int stickerUsageDidLoad = 232;
    public static final int stickersDidLoad = 233;
    public static final int stickersNeedReload = 234;
    public static final int systemConfigFailed = 235;
    public static final int systemConfigLoaded = 236;
    public static final int tagsUpdated = 237;
    public static final int transferConfigLoaded = 239;
    public static final int transferFailed = 241;
    public static final int transferGroupFailed = 242;
    public static final int transferGroupSuccess = 243;
    public static final int transferSucceeded = 245;
    public static final int twoStepPasswordChanged = 247;
    public static final int updateInterfaces = 248;
    public static final int userFullInfoDidLoad = 249;
    public static final int userFullUpdated = 250;
    public static final int userInfoDidLoad = 251;
    public static final int userListLoaded = 252;
    public static final int userLoaded = 253;
    public static final int userProfileChanged = 254;
    public static final int userUpdated = 255;
    public static final int usersLoaded = 256;
    public static final int verifyPwdFailed = 257;
    public static final int verifyPwdSuccess = 258;
    public static final int videoRecorded = 259;
    public static final int vipTransferResult = 260;
    public static final int voipActivityCreated = 261;
    public static final int voipActivityResumed = 262;
    public static final int voipStateUpdated = 263;
    public static final int walletAdjustFailed = 264;
    public static final int walletAdjustSuccess = 265;
    public static final int walletAdsLoaded = 266;
    public static final int walletAssets = 267;
    public static final int walletAssetsChanged = 268;
    public static final int walletAssetsLoaded = 269;
    public static final int walletAssetsUpdated = 270;
    public static final int walletBalanceUpdated = 272;
    public static final int walletBankListError = 273;
    public static final int walletBankListFail = 274;
    public static final int walletBankListLoad = 275;
    public static final int walletBillFailed = 276;
    public static final int walletBillLoaded = 277;
    public static final int walletCheckFailed = 278;
    public static final int walletCheckSuccess = 279;
    public static final int walletCoinDetail = 280;
    public static final int walletDataFailed = 281;
    public static final int walletDataLoaded = 282;
    public static final int walletHeader36Failed = 283;
    public static final int walletHeader36Success = 284;
    public static final int walletHeader38Failed = 285;
    public static final int walletHeader38Success = 286;
    public static final int walletHeader39Failed = 287;
    public static final int walletHeader39Success = 288;
    public static final int walletHeader40Failed = 289;
    public static final int walletHeader40Success = 290;
    public static final int walletHideLoading = 291;
    public static final int walletInfoDidLoad = 292;
    public static final int walletInfoFailed = 293;
    public static final int walletInternalError = 295;
    public static final int walletMainInfoLoaded = 296;
    public static final int walletMainInfoUpdated = 297;
    public static final int walletNotActivated = 298;
    public static final int walletPayPasswordEntered = 299;
    public static final int walletPaySetDidLoad = 300;
    public static final int walletPaySetError = 301;
    public static final int walletRequestError = 303;
    public static final int walletRequestFailed = 304;
    public static final int walletRequestLimited = 305;
    public static final int walletTokenFailed = 306;
    public static final int walletTokenLoaded = 307;
    public static final int walletUserInfoFailed = 310;
    public static final int walletUserInfoLoaded = 311;
    public static final int wallpapersDidLoad = 312;
    public static final int withdrawFailed = 313;
    public static final int withdrawLimitFailed = 314;
    public static final int withdrawLimitLoaded = 315;
    public static final int withdrawSuccess = 316;
    public static final int emailUnbindSuccess = 317;
    public static final int emailUnbindFailed = 318;
    /** A file MediaFileCache uploaded: location, InputFile, InputEncryptedFile, key, iv, size. */
    public static final int fileUploaded = 319;
    /** An upload that failed or was cancelled: location, encrypted. */
    public static final int fileUploadFailed = 320;


    /**
     * This is passed as the account argument to observers of the global center. It lies outside
     * the per-account indexes 0 to 7, so an observer can tell the two kinds of center apart.
     */
    private static final int GLOBAL = -1;

    /**
     * Observers receive the id, the center's account (or -1 for the global center) and the posted
     * arguments unchanged.
     */
    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    /** The same observer under the name some screens use. */
    public interface NotificationObserver extends NotificationCenterDelegate {
    }

    private static final int MAX_ACCOUNTS = 8;
    /**
     * These are indexed by account. An index outside 0 to 7 throws ArrayIndexOutOfBoundsException
     * in getInstance.
     */
    private static final NotificationCenter[] instances = new NotificationCenter[MAX_ACCOUNTS];
    /**
     * volatile lets the unlocked first read in getGlobalInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile NotificationCenter globalInstance;

    private final int currentAccount;
    /**
     * Each id maps to its observers in registration order. The map is guarded by synchronizing on
     * itself, because register and remove may come from any thread.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * Each entry is an id paired with its argument array, kept in the order the posts arrived
     * during an animation.
     */
    private final ArrayList<Object[]> delayedPosts = new ArrayList<>();
    private boolean animationInProgress;
    /**
     * This starts empty, so during an animation every id is delayed until ids are allowed.
     */
    private int[] allowedNotifications = new int[0];

    /**
     * Lazy creation with double-checked locking, so concurrent first calls for one account share a
     * single center.
     */
    public static NotificationCenter getInstance(int account) {
        NotificationCenter localInstance = instances[account];
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instances[account];
                if (localInstance == null) {
                    instances[account] = localInstance = new NotificationCenter(account);
                }
            }
        }
        return localInstance;
    }

    public static NotificationCenter getInstance() {
        // The selected account is read at each call. A caller that kept an earlier result still
        // holds the old account's center after a switch.
        return getInstance(UserConfig.selectedAccount);
    }

    public static NotificationCenter getGlobalInstance() {
        NotificationCenter localInstance = globalInstance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = globalInstance;
                if (localInstance == null) {
                    globalInstance = localInstance = new NotificationCenter(GLOBAL);
                }
            }
        }
        return localInstance;
    }

    public NotificationCenter(int account) {
        currentAccount = account;
    }

    /**
     * The list for an id is created on first use. Adding the same observer again does nothing, so
     * it is called once per post however often it is added.
     */
    public void addObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null) {
                observers.put(id, list = new ArrayList<>());
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void observe(NotificationCenterDelegate observer, int id) {
        addObserver(observer, id);
    }

    /**
     * An empty list is left in the map, and posting to it returns at the empty check.
     */
    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /** Drops every observer of the id. */
    public void removeObservers(int id) {
        // Removes the whole list at once, including observers added by other screens for the same
        // id.
        synchronized (observers) {
            observers.remove(id);
        }
    }


    public void postNotificationName(int id, Object... args) {
        // This reposts to the main thread with the same arguments, so all dispatch and all access
        // to delayedPosts happen there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidUtilities.runOnUIThread(() -> postNotificationName(id, args));
            return;
        }
        // During an animation, an id missing from the allowed list is queued instead of delivered,
        // e.g. with allowed ids 5 and 7, a post of 9 waits for setAnimationInProgress(false).
        if (animationInProgress && !isAllowed(id)) {
            delayedPosts.add(new Object[]{id, args});
            return;
        }
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Observers are copied under the lock so that callbacks can add or remove observers
            // without disturbing this loop. Observers added during dispatch are first called on
            // the next post.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            synchronized (observers) {
                ArrayList<NotificationCenterDelegate> list = observers.get(id);
                // An observer removed by an earlier callback in this same post is skipped, even
                // though it is still in the copy.
                if (list == null || !list.contains(observer)) {
                    continue;
                }
            }
            // The callback runs outside the lock, so it can register or post again without
            // deadlocking on observers.
            observer.didReceivedNotification(id, currentAccount, args);
        }
    }

    public void postNotification(int id, Object... args) {
        postNotificationName(id, args);
    }

    /** Tells the observers of the id that a screen holds the orientation. */
    public void postOrientationLock(int id) {
        // Posts the id with an empty argument array.
        postNotificationName(id);
    }

    public void setAllowedNotificationsDuringAnimation(int[] ids) {
        // The array is cloned so that later edits to the caller's array do not change what is
        // allowed. Passing null clears the list.
        allowedNotifications = ids != null ? ids.clone() : new int[0];
    }

    public void addAllowedNotifications(int[] ids) {
        if (ids == null) {
            return;
        }
        // Appends without removing duplicates, e.g. [5] plus [7, 5] gives [5, 7, 5]. Duplicates do
        // not change what isAllowed returns.
        int[] merged = Arrays.copyOf(allowedNotifications, allowedNotifications.length + ids.length);
        System.arraycopy(ids, 0, merged, allowedNotifications.length, ids.length);
        allowedNotifications = merged;
    }

    /**
     * Setting true only raises the flag. Setting false clears the allowed ids and then replays the
     * queued posts in their original order.
     */
    public void setAnimationInProgress(boolean value) {
        animationInProgress = value;
        if (!value) {
            allowedNotifications = new int[0];
            // The queue is copied and cleared before replay. A replayed callback that flags a new
            // animation then queues into the emptied list instead of changing the list being
            // iterated.
            ArrayList<Object[]> posts = new ArrayList<>(delayedPosts);
            delayedPosts.clear();
            for (Object[] post : posts) {
                postNotificationName((Integer) post[0], (Object[]) post[1]);
            }
        }
    }


    private boolean isAllowed(int id) {
        // A linear scan, so the cost grows with the number of allowed ids, including duplicates.
        for (int allowed : allowedNotifications) {
            if (allowed == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain HashMap keyed by int, separate from the observers and from the event dispatch path.
     */
    private final java.util.HashMap<Integer, Object> values = new java.util.HashMap<>();

    /** Keeps a value under a key of this instance (e.g. floatingWindowKey). */
    public void putValue(int key, Object value) {
        // A later put under the same key replaces the earlier value, and a null value is stored as
        // given.
        values.put(key, value);
    }
}
