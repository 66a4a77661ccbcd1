/*
 * Group management screen made of an editable header (avatar, title, description) above a
 * RecyclerView of setting rows, whose positions updateRows recomputes from the chat's flags.
 * onFragmentCreate resolves chat and chatFull, blocking on a storage read when the chat is not
 * cached, then registers six notification observers, starts participant and username requests and
 * builds the rows. createView builds the header views and the list. Tapping a row either opens a
 * sub-screen or flips a switch that sends a request; results arrive on network callbacks and are
 * posted to the UI thread. Notifications refresh chat and chatFull and re-run updateRows before
 * the adapter is told. The Save menu item sends the title, about, signature and avatar changes and
 * then closes the screen.
 */
package org.normebex.ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.normebex.app.resources.R;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.LogHelper;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ChatParticipantCell;
import org.normebex.ui.Cells.ShadowCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.GroupLocationCell;
import org.normebex.ui.Cells.GroupLabelView;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.EditTextBoldCursor;
import org.normebex.ui.components.ChatComponents;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.ImageUpdater;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.ComponentViews;
import org.normebex.ui.ChatUsersFragment;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.AssociatedChannelFragment;

public class GroupInfoFragment extends BaseFragment implements ImageUpdater.Callback, NotificationCenter.NotificationCenterDelegate {
    private static final int PICK_REQUEST = 1;
    private TextView titleCounter;
    private TextView descriptionCounter;
    BackupImageView avatarView;
    /**
     * Number of entries in the last recent-participants response, which requests at most 200.
     * getParticipantsText shows it on the blocked row, or "No" when it is zero.
     */
    private int participantCount;
    /**
     * Taken from chat.photo each time the header is bound, and cleared by the photo dialog's
     * delete option. Save uses it to decide whether to send a null avatar, and showPhotoDialog
     * offers delete only while it is non-null.
     */
    TLRPC.FileLocation photoSmall;
    /**
     * On Save, a non-null value is sent as the new avatar ahead of any other avatar change. The
     * photo dialog's delete option clears it.
     */
    TLRPC.InputFile uploadedPhotoFile;
    TLRPC.Chat chat;
    private TLRPC.ChatFull chatFull;
    private LinearLayout topContainer;
    private LinearLayout avatarContainer;
    private FrameLayout aboutContainer;
    private View divider;
    EditTextBoldCursor titleField;
    private LoadingView loadingView;
    private EditTextBoldCursor aboutField;
    /**
     * Keyed by user_id and filled by fillParticipantsMap. This class only adds entries, so a
     * refill overwrites matching ids and keeps ids that are gone from the new list.
     */
    private HashMap<Integer, TLRPC.ChatParticipant2> participantsById = new HashMap<>();
    /**
     * True when chat.username is null or empty. It picks the private or public label on the
     * group-type row and, for creators, triggers the username probe in onFragmentCreate.
     */
    private boolean publicNameEmpty;
    private boolean privateChatState;
    /**
     * Starts true and turns false only when the username probe fails with
     * CHANNELS_ADMIN_PUBLIC_TOO_MUCH.
     */
    private boolean publicLinkAllowed = true;
    private boolean allBannedState;
    /**
     * Times of the last accepted tap on each switch. Each toggle method ignores taps that come
     * within 700 ms of the previous accepted one.
     */
    private long lastPrivateClick;
    private long lastAllBannedClick;
    private long lastSignatureClick;
    private boolean signatures;
    boolean isShowingProgress;
    /**
     * Row indices that updateRows hands out in display order. A value of -1 means the row is
     * absent, and because adapter positions are never negative, an absent row cannot match any
     * position in the click, type or bind checks.
     */
    private int rowCount = -1;
    private int headerRow = -1;
    private int nickRow = -1;
    private int memberManageRow = -1;
    private int tagsRow = -1;
    private int locationRow = -1;
    private int groupTypeRow = -1;
    private int permissionsRow = -1;
    private int blockedRow = -1;
    private int channelAdminRow = -1;
    private int adminRow = -1;
    private int groupBannedRow = -1;
    private int privateChatRow = -1;
    private int allBannedRow = -1;
    private int transferRow = -1;
    private int disbandRow = -1;
    private int groupAtAllRow = -1;
    private int dataRow = -1;
    private int reactionsRow = -1;
    private int linkedChannelRow = -1;
    private int creatorNameRow = -1;
    private int resetMembersRow = -1;

    /**
     * Inclusive position ranges of the two grouped blocks. applyRoundedBackground uses them to
     * round only the first and last row of each block.
     */
    private int firstSectionStart = -1;
    private int firstSectionEnd = -1;
    private int secondSectionStart = -1;
    private int secondSectionEnd = -1;
    private boolean canAdminState = true;

    private boolean isDirty = true;
    private final List<ComponentViews> chatItems=new ArrayList<>();

    /**
     * Stays null until loadParticipants succeeds. When set, it is handed to the admin row's cell
     * during bind.
     */
    private ArrayList<TLRPC.ChannelParticipant> participants = null;
    AvatarDrawable avatarDrawable = new AvatarDrawable();
    private ImageUpdater photoPicker = new ImageUpdater();
    int chatId;
    AlertDialog loadingDialog;
    /**
     * Id of the pending password request from openOwnershipTransfer. onBackPressed cancels it
     * while the loading view is up.
     */
    private int saveRequestId;
    /**
     * Stops repeated Save taps. It is cleared only when the pending-upload progress dialog is
     * cancelled; otherwise Save finishes the fragment.
     */
    boolean isSaving;
    private TLRPC.ChatReactions availableReactions;
    /**
     * Last account-password response received during the ownership-transfer check, with its
     * new_salt lengthened.
     */
    private TLRPC.AccountPassword pendingPhotoInfo;

    private RecyclerListView listView;
    GroupInfoAdapter adapter;

    /**
     * A missing "chat_id" argument gives 0.
     */
    public GroupInfoFragment(Bundle args) {
        super(args);
        chatId = args.getInt("chat_id", 0);
    }

    /**
     * Order matters here. closeChats is posted first, then this fragment closes without animation,
     * and then needDeleteDialog is posted with the chat id negated as the dialog id (chat 123
     * becomes -123).
     */
    private void disbandGroup(DialogInterface dialogInterface, int i) {
            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            closeFragment(false);
            getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -chat.id, false, chatFull, true);
    }

    private void dismissDialog(DialogInterface dialogInterface, int i) {
        dismissCurrentDialog();
    }

    /**
     * Closes the editor first, so a null chat only skips the request. Channels get an
     * InputChannel2 peer keyed by channel_id and other chats an InputChatPeer keyed by chat_id,
     * both with access_hash. This screen's tags row changes only when a chatPropertiesUpdated
     * notification of type 1 arrives.
     */
    private void saveTagCodes(TagsEditor editor,ArrayList list){
        editor.finishFragment();
        if (chat == null) {
            return;
        }
        TLRPC.TlPeer peer;
        if (ChatUtils.isChannel(chat)) {
            peer = new TLRPC.InputChannel2();
            peer.channel_id = chat.id;
            peer.access_hash = chat.access_hash;
        } else {
            peer = new TLRPC.InputChatPeer();
            peer.chat_id = chat.id;
            peer.access_hash = chat.access_hash;
        }
        getMessagesController().updateChatTags(peer, list);
    }
    /**
     * The picker closes itself here because openLocationPicker sets finishAfterSelect to false. A
     * null locationInfo still sends a GeoAddress, with its fields left at their defaults. The peer
     * is chosen the same way as in saveTagCodes, and the screen is refreshed by
     * chatPropertiesUpdated type 2.
     */
    private void saveGeoPoint(MomentLocationActivity activity, MomentLocationActivity.LocationInfo locationInfo) {
        activity.finishFragment();
        if (chat == null) {
            return;
        }
        TLRPC.GeoPointBase geoPoint = new AuthTypes.GeoAddress();
        if (locationInfo != null) {
            geoPoint.name = locationInfo.name;
            geoPoint.address = locationInfo.address;
            geoPoint.lat = locationInfo.lat;
            geoPoint._long = locationInfo.lng;
        }
        TLRPC.TlPeer peer;
        if (ChatUtils.isChannel(chat)) {
            peer = new TLRPC.InputChannel2();
            peer.channel_id = chat.id;
            peer.access_hash = chat.access_hash;
        } else {
            peer = new TLRPC.InputChatPeer();
            peer.chat_id = chat.id;
            peer.access_hash = chat.access_hash;
        }
        getMessagesController().updateChatLocation(peer, geoPoint);
    }

    /**
     * Network callback for reloadChatInfo. A response with a null list counts as 0 participants.
     * ParticipantCountTask is then posted to the UI thread. An error or a different response type
     * leaves the count unchanged.
     */
    private void updateParticipantCount(final TlObject response, final TLRPC.RpcError error) {
        if (error == null) {
            if (response instanceof TLRPC.TL_channels_channelParticipants) {
                TLRPC.TL_channels_channelParticipants info = (TLRPC.TL_channels_channelParticipants) response;
                participantCount = info.participants == null ? 0 : info.participants.size();
                AndroidUtilities.runOnUIThread(new ParticipantCountTask(this));
            }
        }
    }

    /**
     * Same counting as updateParticipantCount, but nothing is posted, so the new count appears
     * only the next time the blocked row is bound.
     */
    private void refreshParticipantCount(final TlObject response, final TLRPC.RpcError error) {
        if (error == null) {
            if (response instanceof TLRPC.TL_channels_channelParticipants) {
                TLRPC.TL_channels_channelParticipants info = (TLRPC.TL_channels_channelParticipants) response;
                participantCount = info.participants == null ? 0 : info.participants.size();
            }
        }
    }

    /**
     * Runs on the UI thread and always hides the loading view first; on error it does nothing
     * else. The salt is copied into an array eight bytes longer, so a 32-byte salt becomes 40
     * bytes with the last eight left at Java's zero default. The casts and array work sit inside
     * the try, so an unexpected response type lands in the catch.
     */
    private void handleVerificationResult(TLRPC.RpcError error,TlObject response) {
        loadingView.hide();
        if (error == null) {
            try {
                pendingPhotoInfo = (TLRPC.AccountPassword) response;
                byte[] new_salt = new byte[pendingPhotoInfo.new_salt.length+8];
                System.arraycopy(pendingPhotoInfo.new_salt, 0, new_salt, 0, pendingPhotoInfo.new_salt.length);
                pendingPhotoInfo.new_salt = new_salt;
                // Only a PasswordWithRecovery that also has has_recovery set leads to
                // TransferOwnerCheckFragment (type 1, given chatFull). Every other case shows the
                // alert, whose positive button opens two-step verification.
                if (pendingPhotoInfo instanceof TLRPC.PasswordWithRecovery && pendingPhotoInfo.has_recovery) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_id", chatId);
                    bundle.putInt("type", 1);
                    TransferOwnerCheckFragment fragment = new TransferOwnerCheckFragment(bundle);
                    fragment.setChatFull(chatFull);
                    presentFragment(fragment);
                } else {
                    showAlert(LocaleController.getString("TransferGroupHint",
                                    R.string.TransferGroupHint),
                            LocaleController.getString("EnableVerification",
                                    R.string.EnableVerification),new OpenVerificationClick(this),
                            (LocaleController.getString("",R.string.Cancel)),new CancelDismissClick(this));
                }
            } catch (Exception e) {
                // Every failure is only printed; the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Network callback for the password request. It moves to the UI thread because
     * handleVerificationResult touches views. The two arguments are passed in swapped order.
     */
    private void handleVerificationCheck(TlObject response,TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(()->{
            handleVerificationResult(error,response);
        });
    }

    /**
     * Runs on the storage queue and reads the chat from local storage. The release sits in finally
     * so that the acquire in onFragmentCreate cannot wait forever if the read throws.
     */
    private void loadChatFromServer(Semaphore semaphore){
        try {
            chat = getMessagesStorage().getChatSync(chatId);
        } finally {
            semaphore.release();
        }
    }

    /**
     * A missing error, or any other error text, leaves public links allowed.
     */
    private void checkPublicLinkLimit(TLRPC.RpcError error){
        publicLinkAllowed = (error == null || !error.text.equals("CHANNELS_ADMIN_PUBLIC_TOO_MUCH"));
    }

    /**
     * Only the error matters here; the response is ignored. The check runs on the UI thread so the
     * flag is written there.
     */
    private void handleUsernameCheck(TlObject response,TLRPC.RpcError error){
        AndroidUtilities.runOnUIThread(() -> {
            checkPublicLinkLimit(error);
        });
    }

    /**
     * On success the updates are processed on the callback thread. A failure posts
     * AllBannedFailureTask to the UI thread, which restores the saved flag and reports the error.
     */
    private void onAllBannedResult(TlObject response,TLRPC.RpcError error) {
        if (error == null) {
            getMessagesController().processUpdates((TLRPC.Updates) response, false);
        } else {
            AndroidUtilities.runOnUIThread(new AllBannedFailureTask(this,error));
        }
    }

    /**
     * Restricted errors go to showRestrictedError. Any other error shows a toast whose text
     * depends on the current chat.isPrivateChat: DismissalChatFail when it is true,
     * NoPrivateChatFail when it is false. The switch is not reset here; the next bind of
     * privateChatRow sets it from chat.isPrivateChat.
     */
    private void onPrivateChatError(TLRPC.RpcError error){
        if (!error.text.equals("CHANNEL_RESTRICTED") && !error.text.equals("CHAT_RESTRICTED")) {
            Toast.makeText(getParentActivity(),
                    chat.isPrivateChat
                            ? LocaleController.getString("DismissalChatFail", R.string.DismissalChatFail)
                            : LocaleController.getString("NoPrivateChatFail", R.string.NoPrivateChatFail),
                    Toast.LENGTH_LONG).show();
        } else {
            AutoDeletePicker.showRestrictedError(currentAccount, error, chat.id);
        }
    }

    /**
     * Same split as onAllBannedResult: updates are applied in the callback, and errors move to the
     * UI thread before any toast or dialog is shown.
     */
    private void onPrivateChatResult(TlObject response,TLRPC.RpcError error){
        if (error == null) {
            getMessagesController().processUpdates((TLRPC.Updates) response, false);
        } else {
            AndroidUtilities.runOnUIThread(()->{
                onPrivateChatError(error);
            });
        }
    }
    /**
     * Asks for up to 200 recent participants from offset 0 and replaces the list on success. The
     * adapter is not notified, so the admin row picks up the list on its next bind. It is called
     * from onResume and, when there is more than one admin, from onFragmentCreate.
     */
    private void loadParticipants(){
        getMessagesController().getChannelParticipants(chatId, new TLRPC.TL_channels_channelParticipantsRecent(), 0, 200,new RequestDelegate(){

            @Override
            public void run(TlObject response, TLRPC.RpcError error) {

                if (error == null) {
                    TLRPC.TL_channels_channelParticipants info = (TLRPC.TL_channels_channelParticipants) response;
                    participants = info.participants;
                }
            }
        });
    }


    /**
     * The loading view blocks the screen until handleVerificationResult hides it. The request id
     * is kept so that a back press can cancel it. The request is sent with flag value 10.
     */
    private void openOwnershipTransfer() {
        loadingView.show();
        TLRPC.TL_account_getPassword request = new TLRPC.TL_account_getPassword();
        saveRequestId = getConnectionsManager().sendRequestWithFlags(request,(tlObject,error)->handleVerificationCheck(tlObject,error),
                10);
    }

    /**
     * chatFull must be non-null because available_reactions is read from it directly. The cached
     * chat is used only if chat is still unset. chatItems is cleared and rebuilt from
     * ChatComponents on every call.
     */
    public void setChatInfo(TLRPC.ChatFull chatFull) {
        this.chatFull=chatFull;
        if (chat == null) chat = getMessagesController().getChat(chatId);
        fillParticipantsMap();
        availableReactions = this.chatFull.available_reactions;
        this.chatItems.clear();
        this.chatItems.addAll(ChatComponents.createViews(chat,this.chatFull));
    }

    @Override
    public boolean onFragmentCreate() {
        // The in-memory cache is tried first. The blocking storage path below runs only on a cache
        // miss.
        chat = getMessagesController().getChat(chatId);
        if (chat == null) {
            // The semaphore starts at zero, so acquire blocks this thread until loadChatFromServer
            // releases it on the storage queue.
            final Semaphore semaphore = new Semaphore(0);
            getMessagesStorage().getStorageQueue().postRunnable(()->{
                loadChatFromServer(semaphore);
            });
            try {
                semaphore.acquire();
            } catch (Exception e) {
                FileLog.error(e);
            }
            // Creation is refused when storage has no chat either. When the chat was found in the
            // cache, this whole branch is skipped and chatFull stays at whatever setChatInfo
            // stored.
            if (chat == null) {
                return false;
            }
            getMessagesController().putChat(chat, true);
            if (chatFull == null) {
                // The semaphore, back at zero after the first acquire, is passed to loadChatInfo
                // and acquired again, so this thread waits until it is released a second time.
                chatFull = getMessagesStorage().loadChatInfo(chatId, semaphore, false, false);
                try {
                    semaphore.acquire();
                } catch (Exception e) {
                    FileLog.error(e);
                }
                if (chatFull == null) {
                    return false;
                }
            }
        }

        // These three fields copy the chat's state at creation time. The toggle methods flip
        // allBannedState and privateChatState locally while their requests are in flight.
        publicNameEmpty= chat.username == null || chat.username.length() == 0;
        allBannedState = chat.allBanned;
        privateChatState = chat.isPrivateChat;
        if (chatFull instanceof TLRPC.ChatFullBase) {
            canAdminState = ((TLRPC.ChatFullBase)chatFull).can_admin_atall;
        }
        if (chatFull != null){
            // admins_count minus one must be positive: a count of 1 loads nothing, while a count
            // of 2 loads participants for the admin row.
            if ((chatFull.admins_count - 1) > 0) {
                loadParticipants();
            }
        }
        // For creators without a username, a probe with the username "1" and an empty channel is
        // sent. Only its error text is used, to learn whether the public-link limit is reached.
        if (publicNameEmpty && chat.creator) {
            TLRPC.TL_channels_checkUsername req = new TLRPC.TL_channels_checkUsername();
            req.username = "1";
            req.channel = new TLRPC.TL_inputChannelEmpty();
            getConnectionsManager().sendRequest(req, (response, error) -> {
                handleUsernameCheck(response,error);
            });
        }
        // Wiring the picker back to this fragment is what routes finished uploads into
        // onPhotoUpdated.
        photoPicker.callback = this;
        photoPicker.photoCallback = this;
        photoPicker.parentFragment = this;
        signatures = chat.signatures;

        // Each observer added here has a matching removal in onFragmentDestroy. Adding one without
        // the other would leave this fragment registered after it is destroyed.
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.participantsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.chatAdminAtAllChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.chatReactionsChanged);
        // The participant request is asynchronous, so updateRows builds the rows at once from the
        // current chat and chatFull.
        reloadFullInfo();
        updateRows();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.participantsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatAdminAtAllChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatReactionsChanged);
        if (photoPicker != null) {
            photoPicker.destroy();
        }
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        // Pressing the back item (id -1) closes the screen. The Save item (id 1) sends only the
        // fields that changed.
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("GroupManage", R.string.GroupManage));
        actionBar.setBackgroundColor(Theme.getColor("fragmentBackground"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (isSaving) {
                        return;
                    }
                    // An empty title blocks the save: the device vibrates for 200 ms, the field
                    // shakes, and nothing is sent.
                    if (titleField.length() == 0) {
                        Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(200);
                        }
                        AndroidUtilities.shakeView(titleField, 2.0f, 0);
                        return;
                    }
                    // isSaving is set before the upload check. While an upload is pending, the
                    // progress dialog is shown and the method returns before any field is sent;
                    // the dialog's Cancel button clears isSaving so Save can be tapped again.
                    isSaving = true;
                    if (photoPicker.pendingUpload != null) {
                        isShowingProgress=true;
                        loadingDialog = new AlertDialog(getParentActivity(), 1);
                        loadingDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> {
                            isShowingProgress = false;
                            loadingDialog = null;
                            isSaving = false;
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                FileLog.error(e);
                            }
                        });
                        loadingDialog.show();
                        return;
                    }
                    // The title is compared with chat.title and the description with
                    // chatFull.about. A null chatFull skips the description entirely.
                    if (!chat.title.equals(titleField.getText().toString())) {
                        getMessagesController().changeChatTitle(chatId, titleField.getText().toString());
                    }
                    if (chatFull != null && !chatFull.about.equals(aboutField.getText().toString())) {
                        getMessagesController().updateChatAbout(chatId, aboutField.getText().toString(), chatFull);
                    }
                    // The local signatures value is written into chat before the toggle request,
                    // so a second Save sees no difference.
                    if (signatures != chat.signatures) {
                        chat.signatures = signatures;
                        getMessagesController().toggleChannelSignatures(chatId,signatures);
                    }
                    // A freshly uploaded file takes priority. A null avatar is sent only when no
                    // small photo is held locally and the chat still has a photo.
                    if (uploadedPhotoFile != null) {
                        getMessagesController().changeChatAvatar(chatId,uploadedPhotoFile);
                    } else if (photoSmall == null && chat.photo != null && !(chat.photo instanceof TLRPC.TL_chatPhotoEmpty)) {
                        getMessagesController().changeChatAvatar(chatId,null);
                    }
                    finishFragment();
                }
            }
        });
        // Users who cannot edit info get no Save item, and the title and description fields below
        // are disabled for them too.
        if (ChatUtils.canEditInfo(chat)) {
            actionBar.createMenu().addTextItem(1, LocaleController.getString("Save", R.string.Save));
        }
        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("fragmentBackground"));
        listView = new RecyclerListView(context,null,null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new GroupInfoAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT, 16, 24, 16, 20));
        listView.setOnItemClickListener((view, position) -> {onRowClick(context,view,position);});

        // topContainer holds the avatar, title, divider and description. onCreateViewHolder
        // returns this same instance for view type 0, so only the header row may use that type.
        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.VERTICAL);
        avatarContainer = new LinearLayout(context);
        avatarContainer.setOrientation(LinearLayout.VERTICAL);
        avatarContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        topContainer.addView(avatarContainer, LayoutHelper.createLinear(-1, -2));
        FrameLayout fl = new FrameLayout(context);
        avatarContainer.addView(fl, LayoutHelper.createLinear(-1, 90));
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(32));
        avatarDrawable.setInfo(5,null,null,false);
        avatarDrawable.setDrawBackground(true);
        // The avatar, its dark round overlay and the camera icon share one FrameLayout. The 20 dp
        // left margin applies only in left-to-right layouts.
        fl.addView(avatarView, LayoutHelper.createFrame(59, 59, Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0f : 20f, 0f, 0f, 0f));
        Drawable roundDrawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(42), 0x4D323232);
        View circleView = new ImageView(context);
        circleView.setBackgroundDrawable(roundDrawable);
        fl.addView(circleView, LayoutHelper.createFrame(59, 59, Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0f : 20f, 0f, 0f, 0f));
        ImageView img = new ImageView(context);
        img.setImageDrawable(ContextCompat.getDrawable(getParentActivity(), R.drawable.photo_w));
        fl.addView(img, LayoutHelper.createFrame(24, 18, Gravity.CENTER_VERTICAL, 37.5f, 0f, 0f, 0f));
        avatarView.setOnClickListener(view -> showPhotoDialog(view));
        titleField = new EditTextBoldCursor(context);
        if (chat.megagroup) {
            titleField.setHint(LocaleController.getString("GroupName", R.string.GroupName));
        } else {
            titleField.setHint(LocaleController.getString("EnterChannelName", R.string.EnterChannelName));
        }
        titleField.setMaxLines(4);
        titleField.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        titleField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleField.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        titleField.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        titleField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        titleField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        titleField.setPadding(0, 0, AndroidUtilities.dp(30), AndroidUtilities.dp(8));
        titleField.setEnabled(ChatUtils.canEditInfo(chat));
        titleField.setFocusable(titleField.isEnabled());
        // The title is capped at 32 characters, and the counter shows how many remain. For
        // example, a 10-character title shows 22.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(32);
        titleField.setFilters(inputFilters);
        titleField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleField.setCursorSize(AndroidUtilities.dp(20));
        titleField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleField.setCursorWidth(1.5f);
        fl.addView(titleField, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_VERTICAL , 91.5f, 0, 0, 0));

        titleCounter = new TextView(context);
        titleCounter.setTextSize(14f);
        titleCounter.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"));
        fl.addView(titleCounter, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL| Gravity.RIGHT, 0, 0, 12.5f, 0));

        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The placeholder avatar is rebuilt from the current title, or from null when the
                // title is empty, and then redrawn.
                avatarDrawable.setInfo(5,titleField.length() > 0 ? titleField.getText().toString() : null,null,false);
                avatarView.invalidate();
                int maxLength = 32 - titleField.length();
                // A negative remainder is not shown; the counter keeps its previous text.
                if (maxLength >= 0) {
                    titleCounter.setText(String.valueOf(maxLength));
                }
            }
        });

        divider = new View(context);
        divider.setBackgroundColor(Theme.getColor("divider_global"));
        topContainer.addView(divider, LayoutHelper.createFrame(-1,0.5f,Gravity.LEFT ,20f, 0f, 0f, 0f));

        aboutContainer = new FrameLayout(context);
        aboutContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        topContainer.addView(aboutContainer, LayoutHelper.createLinear(-1, -2));
        aboutField = new EditTextBoldCursor(context);
        aboutField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        aboutField.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        aboutField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        aboutField.setPadding(0, AndroidUtilities.dp(6), AndroidUtilities.dp(30), AndroidUtilities.dp(6));
        aboutField.setBackgroundDrawable(null);
        aboutField.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        aboutField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // 6 is the value of EditorInfo.IME_ACTION_DONE.
        aboutField.setImeOptions(6);
        aboutField.setEnabled(ChatUtils.canEditInfo(chat));
        aboutField.setFocusable(aboutField.isEnabled());
        // The description is capped at 255 characters.
        inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(255);
        aboutField.setFilters(inputFilters);
        aboutField.setHint(LocaleController.getString("DescriptionOptionalPlaceholder", R.string.DescriptionOptionalPlaceholder));
        aboutField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        aboutField.setCursorSize(AndroidUtilities.dp(20));
        aboutField.setCursorWidth(1.5f);
        aboutContainer.addView(aboutField, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_VERTICAL, 17, 0, 10, 0));
        descriptionCounter = new TextView(context);
        descriptionCounter.setTextSize(14f);
        descriptionCounter.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"));
        aboutContainer.addView(descriptionCounter, LayoutHelper.createFrame(-2, -2, Gravity.BOTTOM| Gravity.RIGHT, 0, 0, 12.5f, 9.5f));
        aboutField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        aboutField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No sign check here, unlike the title counter. A 200-character description shows
                // 55.
                int maxLength = 255 - aboutField.length();
                    descriptionCounter.setText(String.valueOf(maxLength));
            }
        });

        // The loading view is added last so it covers the list. It stays hidden until
        // openOwnershipTransfer shows it.
        loadingView = new LoadingView(context);
        loadingView.hide();
        frameLayout.addView(loadingView, LayoutHelper.createFrame(-1, -1));
        return fragmentView;
    }

    /**
     * Despite its name, this flips the admin-at-all state: canAdminState and the cell become the
     * inverse of the cell's old check and toggleChatAdminAtAll is sent. On rebind, the cell
     * follows chatFull.can_admin_atall, which the chatAdminAtAllChanged notification updates.
     */
    private void toggleSignatures(ShadowCell signCell){
        if (System.currentTimeMillis() - lastSignatureClick < 700) {
            return;
        }
        lastSignatureClick = System.currentTimeMillis();
        boolean oldValue = signCell.isChecked();
        canAdminState = !oldValue;
        signCell.setChecked(canAdminState);
        getMessagesController().toggleChatAdminAtAll(chatId, !oldValue);
    }

    /**
     * The switch flips at once. The request's quiet flag is the inverse of chat.allBanned, and the
     * new flag is written to app config before sending. On failure, AllBannedFailureTask writes
     * the chat's stored value back.
     */
    private void toggleAllBanned(ShadowCell allBannedCell) {
        if (System.currentTimeMillis() - lastAllBannedClick < 700) {
            return;
        }
        lastAllBannedClick = System.currentTimeMillis();
        allBannedState = !allBannedCell.isChecked();
        allBannedCell.setChecked(allBannedState);

        AuthTypes.SetChannelQuietRequest req = new AuthTypes.SetChannelQuietRequest();
        req.inputChannel = getMessagesController().getInputChannel(chat);
        // The quiet flag is derived from chat.allBanned, not from the cell. For example,
        // chat.allBanned false gives quiet true, and that value is written to app config before
        // the request goes out.
        req.quiet = !chat.allBanned;
        getAppConfig().saveChatAllBanned(chat.id,req.quiet);
        getConnectionsManager().sendRequest(req,(response, error) -> {
            onAllBannedResult(response,error);
        });
    }

    /**
     * Same debounce and instant switch flip as toggleAllBanned, with quiet set to the inverse of
     * chat.isPrivateChat. No config value is written, and failures are handled by
     * onPrivateChatError.
     */
    private void togglePrivateChat(ShadowCell privateChatCell) {
        if (System.currentTimeMillis() - lastPrivateClick < 700) {
            return;
        }
        FileLog.debug("setPriveteChat");
        lastPrivateClick = System.currentTimeMillis();
        privateChatState = !privateChatCell.isChecked();
        privateChatCell.setChecked(privateChatState);

        AuthTypes.ChannelMute req = new AuthTypes.ChannelMute();
        req.channel = getMessagesController().getInputChannel(chat);
        req.quiet = !chat.isPrivateChat;

        getConnectionsManager().sendRequest(req,(response, error) -> {
            onPrivateChatResult(response,error);
        });
    }


    /**
     * Every index is reset to -1 before any are handed out again, so a row that no longer applies
     * cannot keep a stale position. nickRow is not in the reset list but is always reassigned
     * below.
     */
    private void updateRows() {
        headerRow = -1;
        creatorNameRow = -1;
        resetMembersRow = -1;
        memberManageRow = -1;
        tagsRow = -1;
        locationRow = -1;
        groupTypeRow = -1;
        permissionsRow = -1;
        blockedRow = -1;
        channelAdminRow = -1;
        adminRow = -1;
        groupBannedRow = -1;
        privateChatRow = -1;
        allBannedRow = -1;
        transferRow = -1;
        groupAtAllRow = -1;
        dataRow = -1;
        disbandRow = -1;
        linkedChannelRow = -1;
        reactionsRow = -1;

        // Worked case for a creator of a non-anonymous, non-legacy supergroup with edit rights and
        // no linked channel: header 0, tags 1, location 2, nick 3, memberManage 4, admin 5,
        // permissions 6, blocked 7, groupType 8, reactions 9, groupBanned 10, privateChat 11,
        // allBanned 12, groupAtAll 13, channelAdmin 14, data 16, transfer 18, disband 20, giving
        // rowCount 21.
        rowCount = 0;
        if (ChatUtils.canEditInfo(chat)) {
            headerRow = rowCount++;
            tagsRow = rowCount++;
            locationRow = rowCount++;
        }
        nickRow = rowCount++;

        if (chat != null && chat.anonymous && chat.creator) {
            resetMembersRow = rowCount++;
        }

        memberManageRow = rowCount++;
        // The first grouped block runs from admin, or from permissions when admin is absent,
        // through the last optional row. In the worked case above that is 5 to 9.
        firstSectionStart = rowCount;
        if (!chat.anonymous) {
            adminRow = rowCount++;
        }
        permissionsRow = rowCount++;

        if (!ChatUtils.isLegacyChat(chat)) {
            blockedRow = rowCount++;
        }

        if (chat.creator&&!chat.anonymous) {
            groupTypeRow = rowCount++;
        }
        if (!chat.anonymous) {
            reactionsRow = rowCount++;
        }

        if (chatFull.linked_chat_id != 0) {
            linkedChannelRow = rowCount++;
        }
        firstSectionEnd= rowCount-1;
        groupBannedRow = rowCount++;

        // The second block always ends at allBannedRow, so it is never empty. In the worked case
        // it is 11 to 12.
        secondSectionStart = rowCount;
        if (ChatUtils.isSupergroup(chat) && !chat.anonymous) {
            privateChatRow = rowCount++;
        }
        allBannedRow = rowCount++;
        secondSectionEnd= rowCount-1;
        if (ChatUtils.isSupergroup(chat) && !chat.anonymous) {
            groupAtAllRow = rowCount++;
            channelAdminRow = rowCount++;
        }
        // A bare increment reserves a spacer position that matches no named row. getItemViewType
        // gives such positions type 1, a 12.5 dp HeaderCell. In the worked case 15, 17 and 19 are
        // spacers.
        rowCount++;
        if (!chat.anonymous) {
            dataRow = rowCount++;
        }
        if (chat.creator) {
            if (!chat.anonymous) {
                rowCount++;
                transferRow = rowCount++;
            }
            rowCount++;
            disbandRow = rowCount++;
        }
    }

    /**
     * Returns false when the user is not cached. It returns true only when both first and last
     * name are null or empty.
     */
    private boolean isDeletedUser(TLRPC.ChannelParticipant channelParticipant) {
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(channelParticipant.user_id);
        return user != null && Strings.isNullOrEmpty(user.first_name) && Strings.isNullOrEmpty(user.last_name);
    }

    private void showDisbandDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // The Cancel button's label is whatever LocaleFormatter.setTitleAndMessage returns. That
        // call also receives the builder together with the title and message keys.
        builder.setNegativeButton(LocaleFormatter.setTitleAndMessage("AppName", R.string.AppName, builder,
                        "DisbandGroupHint", R.string.DisbandGroupHint, "Cancel", R.string.Cancel),
                (dialog, which) -> {
            dismissDialog(dialog,which);
        });
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", R.string.DisbandGroup),  (dialog, which) -> {
            disbandGroup(dialog, which);
        });
        builder.setButtonColors(Theme.getColor("text_important"), Theme.getColor("dialogButton"));
        // Any visible dialog is dismissed before this one is shown. This dialog cannot be
        // cancelled, so the user must choose a button.
        Dialog dialog = visibleDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog d = builder.create();
        d.setCancelable(false);
        d.show();
    }
    /**
     * Bound to nickRow, this opens GroupInfoEditActivity for the chat with the current chatFull
     * extras.
     */
    private void openInviteLinks() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chat.id);
        GroupInfoEditActivity fragment = new GroupInfoEditActivity();
        fragment.updateChatExtras(chatFull);
        fragment.setArguments(args);
        presentFragment(fragment);
    }

    private void openTagsEditor() {
        TagsEditor editor = new TagsEditor();
        editor.setCallback((list)->{
            saveTagCodes(editor,list);
        });
        editor.setMode(TagsEditor.Mode.FOR_EDIT);
        // A null chatFull opens the editor with no preselected tags.
        editor.setSelectedTags(chatFull == null ? null : chatFull.tagCodes);
        presentFragment(editor);
    }

    private void openLocationPicker() {
        MomentLocationActivity fragment = new MomentLocationActivity(null);
        Bundle args = new Bundle();
        // finishAfterSelect is false so the picker stays open until saveGeoPoint closes it.
        args.putBoolean("finishAfterSelect",false);
        fragment.setArguments(args);
        fragment.delegate = (info) -> {saveGeoPoint(fragment,info); };
        presentFragment(fragment);
    }

    private void fillParticipantsMap() {
        // Only ChatFullBase instances that have a participants container are read; anything else
        // leaves the map unchanged.
        if (chatFull instanceof TLRPC.ChatFullBase && chatFull.participants != null) {
            for (int a = 0; a < chatFull.participants.participants.size(); a++) {
                TLRPC.ChatParticipant2 participant = chatFull.participants.participants.get(a);
                participantsById.put(participant.user_id, participant);
            }
        }
    }

    private String getAdminsSummary() {
        // The shown count is admins_count minus one. For example, 3 gives the plural for 2, while
        // 1 or a null chatFull gives "No".
        int count = null != chatFull ? chatFull.admins_count - 1 : 0;
        if (count == 0) {
            return LocaleController.getString("No", R.string.No);
        }
        return LocaleController.formatPluralString("people", R.string.people, count);
    }

    /**
     * Lists the actions that are not banned by default, joined with "、". At most three items get
     * in, because the link and invite checks run only while fewer than three are listed. If all
     * four rights are open, the text stops after picAndGif. Text longer than 8 characters is cut
     * to its first 8 characters plus "...", and "No" is shown when nothing is listed.
     */
    private String getPermissionsSummary() {
        String text = "";
        int num = 0;
        String splitter = "、";
        if (chatFull != null) {
            if (!chatFull.defaultBannedRight.send_messages) {
                num++;
                text = LocaleController.getString("Message", R.string.Message);
            }
            if (!chatFull.defaultBannedRight.send_media) {
                num++;
                text = text + (num == 1 ? "" : splitter) + LocaleController.getString("Media", R.string.Media);
            }
            // Images and GIFs count as one item, and only when both send_gifs and send_stickers
            // are unbanned.
            if (!chatFull.defaultBannedRight.send_gifs&&!chatFull.defaultBannedRight.send_stickers) {
                num++;
                text = text
                        + (num == 1 ? "" : splitter)
                        + LocaleController.getString("picAndGif", R.string.picAndGif);
            }
            if (!chatFull.defaultBannedRight.embed_links&&num<3) {
                num++;
                text = text + (num == 1 ? "" : splitter) + LocaleController.getString("Link", R.string.Link);
            }
        }
        // The invite item is checked even when chatFull is null, but never for legacy chats.
        if (chat.democracy && num<3&&!ChatUtils.isLegacyChat(chat)) {
            num++;
            text = text + (num == 1 ? "" : splitter) + LocaleController.getString("inviteMember", R.string.inviteMember);
        }
        if (num == 0) {
            text = LocaleController.getString("No", R.string.No);
        }
        if (text.length() > 8) {
            text = text.subSequence(0, 8) + "...";
        }
        return text;
    }
    /**
     * Same request as reloadFullInfo, but its callback also posts ParticipantCountTask to refresh
     * the UI. It runs on every participantsChanged notification.
     */
    private void reloadChatInfo() {
        TLRPC.TL_channels_channelParticipantsRecent filter = new TLRPC.TL_channels_channelParticipantsRecent();
        filter.q = "";
        getMessagesController().getChannelParticipants(chatId, filter, 0, 200, (response, error) -> {
            updateParticipantCount(response,error);
        });
    }

    /**
     * Used once at creation, when the rows are about to be built anyway, so only the count is
     * stored.
     */
    private void reloadFullInfo() {
        TLRPC.TL_channels_channelParticipantsRecent filter = new TLRPC.TL_channels_channelParticipantsRecent();
        filter.q = "";
        getMessagesController().getChannelParticipants(chatId, filter, 0, 200, (response, error) -> {
            refreshParticipantCount(response,error);
        });
    }

    /**
     * The data row opens GroupInfoFragment2 for the same chat id.
     */
    private void openMembers() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        presentFragment(new GroupInfoFragment2(args));
    }

    private void onResetAllMembersConfirm(DialogInterface dialog, int which) {
        resetAllMembersRights();
    }



    /**
     * Each branch compares the tapped position with a row index, so absent rows (-1) never match.
     * The ShadowCell casts hold because only those switch rows get view type 4, which creates a
     * ShadowCell.
     */
    private void onRowClick(Context context, View view, int position) {
        if (position == adminRow || position == blockedRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            if (position == blockedRow) {
                args.putInt("type", ChatUsersFragment.TYPE_BLOCKED);
            } else if (position == adminRow) {
                args.putInt("type", ChatUsersFragment.TYPE_ADMINS);
            }
            ChatUsersFragment fragment = new ChatUsersFragment(args);
            presentFragment(fragment);
        } else if (position == groupTypeRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            args.putInt("type", 0);
            ChatTypeFragment fragment = new ChatTypeFragment(args);
            fragment.setChatFull(chatFull);
            presentFragment(fragment);
        } else if (position == permissionsRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            PermissionsFragment fragment = new PermissionsFragment(args);
            fragment.setChatFull(chatFull);
            presentFragment(fragment);
        } else if (position == transferRow) {
            openOwnershipTransfer();
        } else if (position == tagsRow){
            openTagsEditor();
        } else if (position == locationRow){
            openLocationPicker();
        } else if (position == allBannedRow) {
            toggleAllBanned((ShadowCell)view);
        } else if (position == privateChatRow) {
            togglePrivateChat((ShadowCell)view);
        } else if (position == channelAdminRow) {
            toggleSignatures((ShadowCell)view);
        } else if (position == dataRow) {
            openMembers();
        } else if (position == nickRow) {
            openInviteLinks();
        } else if (position == disbandRow) {
            showDisbandDialog();
        } else if (position == reactionsRow) {
            // Taps on the reactions row are ignored while ChatUtils.isReactionEditLocked holds for
            // the chat.
            if (!ChatUtils.isReactionEditLocked(chat)) {
                presentFragment(new ChatReactionsActivity(chatId, chatFull));
            }
        } else if (position == linkedChannelRow) {
            AssociatedChannelFragment fragment = new AssociatedChannelFragment(chatId);
            fragment.setChatFull(chatFull);
            presentFragment(fragment);
        } else if (position == resetMembersRow) {
            // The reset runs only after the OK button is confirmed; Cancel has no listener.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(LocaleFormatter.applyDialogTexts("ResetAllMembersHint", R.string.ResetAllMembersHint, builder,
                            "AppName", R.string.AppName, "OK", R.string.OK),
                    (dialog, which) -> {
                onResetAllMembersConfirm(dialog, which);
            });
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            AlertDialog alertDialog = builder.create();
            showDialog(alertDialog);
        }
    }

    /**
     * Sends ChannelNickNameFlags with a null nickName. An Updates response is processed on the
     * callback thread and then the full chat is reloaded on the UI thread. RESET_NICK_MAXNUM shows
     * the limit message, and any other error goes to processError. A response that is neither
     * leaves the screen as it is.
     */
    private void resetAllMembersRights() {
        final AuthTypes.ChannelNickNameFlags req = new AuthTypes.ChannelNickNameFlags();
        req.channel = getMessagesController().getInputChannel(chat);
        req.nickName = null;
        getConnectionsManager().sendRequest(req, new RequestDelegate() {
            @Override
            public void run(TlObject response, final TLRPC.RpcError error) {
                if (response instanceof TLRPC.Updates) {
                    getMessagesController().processUpdates((TLRPC.Updates) response, false);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getMessagesController().loadFullChat(chatId, 0, true);
                        }
                    });
                } else if (error != null) {
                    if (error.text.equals("RESET_NICK_MAXNUM")) {
                        AutoDeletePicker.showMessage(currentAccount,
                                GroupInfoFragment.this,
                                LocaleController.getString("ResetAllMembersLimitError",
                                        R.string.ResetAllMembersLimitError));
                    } else {
                        AutoDeletePicker.processError(currentAccount, error, GroupInfoFragment.this, response);
                    }
                }
            }
        });
    }

    /**
     * The indices follow the item order in showPhotoDialog, where index 2 (delete) exists only
     * while photoSmall is set. Delete clears both photo fields and shows the placeholder, so a
     * later Save may send a null avatar.
     */
    private void onPhotoDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            photoPicker.openCamera();
        } else if (which == 1) {
            photoPicker.openGallery();
        } else if (which == 2) {
            photoSmall = null;
            uploadedPhotoFile = null;
            avatarView.setImage(null,"50_50",avatarDrawable);
        }
    }

    private void showPhotoDialog(View view) {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());

        CharSequence[] items;

        // Delete is offered only while a small photo is held, matching the index-2 branch in
        // onPhotoDialogClick.
        if (photoSmall != null) {
            items = new CharSequence[]{
                    LocaleController.getString("FromCamera", R.string.FromCamera),
                    LocaleController.getString("FromGalley", R.string.FromGalley),
                    LocaleController.getString("DeletePhoto", R.string.DeletePhoto)};
        } else {
            items = new CharSequence[]{
                    LocaleController.getString("FromCamera", R.string.FromCamera),
                    LocaleController.getString("FromGalley", R.string.FromGalley)};
        }

        builder.setItems(items, (dialog, which) -> {
            onPhotoDialogClick(dialog, which);
        });
        showDialog(builder.create());
    }
    @Override
    public void onPhotoUpdated(TLRPC.InputFile file, TLRPC.PhotoSizeBase small, TLRPC.PhotoSizeBase big) {
        // The big size is not passed on. The file and small size go to PhotoUploadTask on the UI
        // thread.
        AndroidUtilities.runOnUIThread(new PhotoUploadTask(this,file,small));
    }
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onBackPressed() {
        // While the password request is pending, back hides the loader, cancels that request and
        // returns false instead of the default handling.
        if (loadingView.isShowing()) {
            loadingView.hide();
            getConnectionsManager().cancelRequest(saveRequestId,false);
            return false;
        }
        return super.onBackPressed();
    }
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            // The chat is re-read on every updateInterfaces notification. Rows are rebuilt only
            // when bit 0x2000 of the mask is set.
            chat = getMessagesController().getChat(chatId);
            publicNameEmpty =  chat.username == null || chat.username.length() == 0;

            if ((mask & 0x2000) != 0) {
                updateRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull1 = (TLRPC.ChatFull) args[0];
            if (chatFull1.id == chatId) {
                // When fewer than five args arrive, the source is 0. Any source other than 1 keeps
                // this screen's slowModeSeconds on the incoming chatFull before it replaces the
                // current one.
                int source = args.length > 4 ? (Integer) args[4] : 0;
                if (source != 1) {
                    chatFull1.slowModeSeconds = this.chatFull.slowModeSeconds;
                }
                chatFull = chatFull1;
                updateRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (id == NotificationCenter.chatPropertiesUpdated) {
            if (chatFull == null) {
                return;
            }
            // Channels are matched on channel_id and other non-legacy chats on chat_id; for legacy
            // chats any peer is accepted. Type 1 carries tag codes and type 2 a geo point, and
            // each refreshes only its own row after updateRows.
            if (args.length > 2 && args[0] instanceof TLRPC.TlPeer) {
                TLRPC.TlPeer peer = (TLRPC.TlPeer) args[0];
                if (ChatUtils.isChannel(chat)) {
                    if (peer.channel_id != chat.id) {
                        return;
                    }
                } else {
                    if (!ChatUtils.isLegacyChat(chat)) {
                        if (peer.chat_id != chat.id) {
                            return;
                        }
                    }
                }
                int type = (Integer) args[1];
                if (type == 1) {
                    chatFull.tagCodes = (ArrayList) args[2];
                    updateRows();
                    if (adapter != null) {
                        adapter.notifyItemChanged(tagsRow);
                    }
                } else if (type == 2) {
                    chatFull.geoPoint = (TLRPC.GeoPointBase) args[2];
                    updateRows();
                    if (adapter != null) {
                        adapter.notifyItemChanged(locationRow);
                    }
                }
            }
        } else if (id == NotificationCenter.participantsChanged) {
            reloadChatInfo();
        } else if (id == NotificationCenter.chatAdminAtAllChanged) {
            if (chatFull != null) {
                // Only the stored flag changes; the channelAdmin row shows it the next time it is
                // bound.
                chatFull.can_admin_atall = (Boolean) args[0];
            }
        }else if (id == NotificationCenter.chatReactionsChanged) {
            // This local chatId shadows the field, which is why the comparison uses this.chatId.
            int chatId = (Integer) args[0];
            if (chatId == this.chatId) {
                // The full chat is re-read from the controller; if it is null, availableReactions
                // keeps its old value.
                chatFull = getMessagesController().getChatFull(chatId);
                if (chatFull != null) {
                    availableReactions = chatFull.available_reactions;
                }
                if (adapter != null) {
                    adapter.notifyItemChanged(reactionsRow);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recent-participants list is fetched again on every resume.
        loadParticipants();
    }

    @Override
    public void restoreSelfArgs(Bundle state) {
        if (photoPicker != null) {
            // Only the photo path is restored from the saved state.
            photoPicker.path = state.getString("path");
        }
    }

    @Override
    public void saveSelfArgs(Bundle outState) {
        // The path is saved only when non-null, and the title only when non-empty. The title goes
        // under "nameTextView", which restoreSelfArgs does not read.
        if (photoPicker != null && photoPicker.path != null) {
            outState.putString("path", photoPicker.path);
        }
        if (titleField != null) {
            String text = titleField.getText().toString();
            if (text.length() != 0) {
                outState.putString("nameTextView", text);
            }
        }
    }

    class GroupInfoAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;
        public GroupInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only the rows that onRowClick handles count as tappable. Spacers, section labels,
            // the header and memberManageRow are not.
            int position = holder.getAdapterPosition();
            return position == nickRow
                    || position == adminRow
                    || position == permissionsRow
                    || position == blockedRow
                    || position == groupTypeRow
                    || position == privateChatRow
                    || position == allBannedRow
                    || position == channelAdminRow
                    || position == transferRow
                    || position == dataRow
                    || position == disbandRow
                    || position == reactionsRow
                    || position == linkedChannelRow
                    || position == tagsRow
                    || position == locationRow
                    || position == resetMembersRow;
        }

        /**
         * Of the four radii, the first two round the top of a block and the last two its bottom.
         * The nick row keeps its bottom corners only when no reset row follows it, and the reset
         * row rounds only its bottom. In a block spanning 5 to 9, row 5 rounds its top, 6 to 8
         * stay square and 9 rounds its bottom. A single-row block, and any row outside both blocks
         * including disbandRow, gets all four corners rounded.
         */
        public void applyRoundedBackground(final int position,View view) {
            int color = Theme.getColor("windowBackgroundWhite");
            float radius = AndroidUtilities.dp(16);
            if (position==nickRow) {
                AndroidUtilities.setRoundedBackground(view,radius,radius,resetMembersRow != -1 ? 0 : radius,resetMembersRow == -1 ? radius : 0,color);
            } else if (position==resetMembersRow) {
                AndroidUtilities.setRoundedBackground(view,0,0,radius,radius,color);
            } else if (position!=disbandRow
                    &&(((position>=firstSectionStart)&&(position<=firstSectionEnd))
                    ||((position>=secondSectionStart)&&(position<=secondSectionEnd)))){
                if (position == firstSectionStart){
                    if(firstSectionStart == firstSectionEnd) {
                        AndroidUtilities.setRoundedBackground(view, radius, radius, radius, radius, color);
                    }else{
                        AndroidUtilities.setRoundedBackground(view, radius, radius, 0, 0, color);
                    }
                }else{
                    if (position == secondSectionStart) {
                        if (secondSectionStart == secondSectionEnd) {
                            AndroidUtilities.setRoundedBackground(view, radius, radius, radius, radius, color);
                        } else {
                            AndroidUtilities.setRoundedBackground(view, radius, radius, 0, 0, color);
                        }
                    }else{
                        if ((position==firstSectionEnd)||(position==secondSectionEnd)){
                            AndroidUtilities.setRoundedBackground(view,0,0,radius,radius,color);
                        }else{
                            AndroidUtilities.setRoundedBackground(view, 0, 0, 0, 0, color);
                        }
                    }
                }
            } else {
                AndroidUtilities.setRoundedBackground(view, radius, radius, radius, radius, color);
            }
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int i) {
            // Types: 0 is the shared header, 2 arrow cells, 3 location, 4 switches, 5 tags, 6
            // section labels and the disband button, and 1 everything else, which in practice is
            // spacer positions.
            if (i == headerRow) {
                return 0;
            } else if (i == nickRow || i == adminRow || i == permissionsRow || i == blockedRow || i == groupTypeRow || i == dataRow || i == reactionsRow ||i == transferRow || i == linkedChannelRow || i == resetMembersRow) {
                return 2;
            } else if (i == locationRow) {
                return 3;
            } else if (i == privateChatRow || i == allBannedRow || i == channelAdminRow || i == creatorNameRow) {
                return 4;
            } else if (i == tagsRow){
                return 5;
            } else if (i == memberManageRow || i == groupBannedRow || i == groupAtAllRow || i == disbandRow) {
                return 6;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view;
            RecyclerView.ViewHolder holder;
            switch (type) {
                case 0:
                    // The same topContainer instance is reused, so a second type-0 holder would
                    // try to attach a view that already has a parent.
                    view = topContainer;
                    break;
                case 1:
                    HeaderCell headerCell = new HeaderCell(context);
                    view = headerCell;
                    break;
                case 2:
                    ChatParticipantCell textCell = new ChatParticipantCell(context,false,true);
                    view = textCell;
                    textCell.setTitleGravity(Gravity.CENTER);
                    textCell.setValueGravity(Gravity.CENTER_VERTICAL);
                    textCell.setArrowVisible(true);
                    textCell.setCellHeight(AndroidUtilities.dp(49));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    break;
                case 3:
                    GroupLocationCell textCell2 = new GroupLocationCell(context);
                    view = textCell2;
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    break;
                case 4:
                    ShadowCell textCell3 = new ShadowCell(context);
                    view = textCell3;
                    textCell3.setTextPadding(AndroidUtilities.getScaledSize(30));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams( new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));
                    break;
                case 5:
                    GroupLabelView textCell4 = new GroupLabelView(context);
                    view = textCell4;
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    break;
                case 6:
                    TextView textView = new TextView(context);
                    view = textView;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28));
                    int padding = AndroidUtilities.dp(20);
                    textView.setPadding(padding, 0, padding, 0);
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));
                    view.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
                    break;
                default:
                    view = new View(context);
                    break;
            }
            holder = new RecyclerListView.Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // Each header bind rewrites the title from chat.title and puts the cursor at
                    // the end.
                    titleField.setText(chat.title);
                    titleField.setSelection(titleField.length());
                    int maxLength = 32 - titleField.length();
                    if (maxLength >= 0) {
                        titleCounter.setText(String.valueOf(maxLength));
                    }
                    // The description counter is set before the setText below; the description
                    // TextWatcher then recomputes it from the new text.
                    int maxLength1 = 255 - aboutField.length();
                    descriptionCounter.setText(String.valueOf(maxLength1));
                    if (chatFull != null) {
                        aboutField.setText(chatFull.about);
                    }
                    if (chat.photo != null) {
                        // photoSmall is refreshed here, which is what showPhotoDialog and Save
                        // read later.
                        photoSmall = chat.photo.photo_small;
                        avatarView.setImage(photoSmall,"50_50",avatarDrawable);
                    } else {
                        avatarView.setImageDrawable(avatarDrawable);
                    }
                    break;
                case 1:
                    ((HeaderCell) holder.itemView).setHeight(AndroidUtilities.dp(12.5f));
                    break;
                case 2:
                    ChatParticipantCell textCell = (ChatParticipantCell) holder.itemView;
                    textCell.reset();
                    textCell.setArrowVisible(true);
                    textCell.setTitleColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    applyRoundedBackground(position,textCell);
                    if (position == groupTypeRow) {
                        String text = LocaleController.getString("GroupType1",R.string.GroupType1);
                        String typeString = publicNameEmpty
                                                                  ? LocaleController.getString("GroupTypePrivate",R.string.GroupTypePrivate)
                                                                  : LocaleController.getString("PublicState",R.string.PublicState);
                        textCell.setTitleAndValue(text,typeString,true);
                        textCell.setTitleIcon(R.drawable.icon_info_group_group_privacy);
                    } else if (position == permissionsRow) {
                        textCell.setTitleAndValue(LocaleController.getString("GroupPermission",R.string.GroupPermission),getPermissionsSummary(),true);
                        textCell.setTitleIcon(R.drawable.icon_info_group_member_permissions);
                    } else if (position == blockedRow) {
                        textCell.setTitleAndValue(LocaleController.getString("GroupBlocked",R.string.GroupBlocked), getParticipantsText(),true);
                        textCell.setTitleIcon(R.drawable.icon_info_group_blacklist);
                    } else if (position == adminRow) {
                        textCell.setValueColor(Theme.getColor("windowBackgroundWhiteHintText"));
                        textCell.setTitleAndValue(LocaleController.getString("setGroupAdmin",R.string.setGroupAdmin), getAdminsSummary(), true);
                        textCell.setTitleIcon(R.drawable.icon_info_group_admin);
                        textCell.setChatId(chatId);
                        if (participants != null) {
                            textCell.setChannelParticipants(participants);
                        }
                    } else if (position == nickRow) {
                        String text = ChatUtils.hasTagCodes(chatFull)
                                              ? LocaleController.getString("avatarNickLabel",R.string.avatarNickLabel)
                                              :ChatUtils.hasLocation(chatFull)
                                                     ? LocaleController.getString("avatarNickLocation",R.string.avatarNickLocation)
                                                     : LocaleController.getString("avatarNick",R.string.avatarNick);
                        textCell.setTitleAndValue(LocaleController.getString("editGroupInfo", R.string.editGroupInfo), text, true);
                    } else if (position == channelAdminRow) {
                        textCell.setTitle(LocaleController.getString("ChannelAdministrators",R.string.ChannelAdministrators),true);
                    }  else if (position == dataRow) {
                        // The data row draws its divider only when a transfer row follows it.
                        textCell.setTitle(LocaleController.getString("groupData",R.string.groupData),transferRow!=-1?true:false);
                    } else if (position == transferRow) {
                        textCell.setTitle(LocaleController.getString("GroupTransfer",R.string.GroupTransfer),false);
                    } else if (position == reactionsRow) {
                        String string;
                        if (availableReactions != null && !(availableReactions instanceof TLRPC.TL_chatReactionsNone)) {
                            // Only emoji reactions that are in the reactions map and active count,
                            // plus every custom-emoji reaction; other kinds are skipped. The total
                            // is capped by the number of enabled reactions. For example, 5 listed
                            // with 1 inactive and 1 of another kind gives 3; if only 2 are
                            // enabled, "2" is shown.
                            if (availableReactions instanceof TLRPC.TL_chatReactionsSome) {
                                TLRPC.TL_chatReactionsSome some = (TLRPC.TL_chatReactionsSome) availableReactions;
                                int count = 0;
                                for (int i = 0; i < some.reactions.size(); i++) {
                                    TLRPC.Reaction reaction = some.reactions.get(i);
                                    if (reaction instanceof TLRPC.TL_reactionEmoji) {
                                        TLRPC.TL_reactionEmoji r = (TLRPC.TL_reactionEmoji) reaction;
                                        TLRPC.TL_availableReaction availableReaction = (TLRPC.TL_availableReaction) getMediaDataController().getReactionsMap().get(r.emoticon);
                                        if (availableReaction == null || availableReaction.inactive) {
                                            continue;
                                        }
                                    } else if (!(reaction instanceof TLRPC.TL_reactionCustomEmoji)) {
                                        continue;
                                    }
                                    count++;
                                }
                                count = Math.min(getMediaDataController().getEnabledReactions().size(), count);
                                if (count == 0) {
                                    string = LocaleController.getString("ReactionsOff",R.string.ReactionsOff);
                                } else {
                                    string = String.valueOf(count);
                                }
                            } else {
                                // Any non-null value that is neither None nor Some is shown as all
                                // reactions allowed.
                                string = LocaleController.getString("ReactionsAll",R.string.ReactionsAll);
                            }
                        } else {
                            string = LocaleController.getString("ReactionsOff",R.string.ReactionsOff);
                        }
                        textCell.setTitleAndValue(LocaleController.getString("EmojiReaction",R.string.EmojiReaction), string,true);
                        textCell.setTitleIcon(R.drawable.icon_info_group_expression);
                    } else if (position == linkedChannelRow) {
                        // The linked channel's title is read from the controller's chat cache.
                        TLRPC.Chat channel = getMessagesController().getChat(chatFull.linked_chat_id);
                        textCell.setTitleAndValue(LocaleController.getString("AssociatedChannel",R.string.AssociatedChannel),channel.title,false);
                        textCell.setTitleIcon(R.drawable.icon_info_group_relatedgroups);
                    } else if (position == resetMembersRow) {
                        textCell.setTitle(LocaleController.getString("ResetAllMembersName",R.string.ResetAllMembersName),false);
                        textCell.setTitleColor(Theme.getColor("key_day007ee5_nightffffff"));
                        textCell.setArrowVisible(false);
                    }
                    break;
                case 3:
                    if (position == locationRow){
                        ((GroupLocationCell) holder.itemView).setLocation(ChatUtils.getGeoPoint(chatFull),true,false,true,getMessagesController().getUserLocation());
                    }
                    break;
                case 4:
                    ShadowCell textCell1 = (ShadowCell) holder.itemView;
                    textCell1.setCellHeight(AndroidUtilities.dp(49));
                    applyRoundedBackground(position,textCell1);
                    if (position == privateChatRow) {
                        textCell1.setText(LocaleController.getString("NoPrivateChat",R.string.NoPrivateChat),true);
                        // setChecked is called only when the cell disagrees with the chat, so a
                        // bind that changes nothing leaves the switch alone. The same holds for
                        // the two switches below.
                        if (textCell1.isChecked() != chat.isPrivateChat) {
                            textCell1.setChecked(chat.isPrivateChat);
                        }
                    } else if (position == allBannedRow) {
                        textCell1.setText(LocaleController.getString("AllBanned",R.string.AllBanned),false);
                        if (textCell1.isChecked() != chat.allBanned) {
                            textCell1.setChecked(chat.allBanned);
                        }
                    } else if (position == channelAdminRow) {
                        textCell1.setText(LocaleController.getString("ChatAdmin",R.string.ChatAdmin),false);
                        if (chatFull != null &&textCell1.isChecked() != chatFull.can_admin_atall) {
                            LogHelper.logBoolean(new StringBuilder("info.can_admin_atall--"), chatFull.can_admin_atall);
                            textCell1.setChecked(chatFull.can_admin_atall);
                        }
                    } else if (position == creatorNameRow) {
                        textCell1.setText(LocaleController.getString("RealNameForCreator",R.string.RealNameForCreator),true);
                        textCell1.setChecked(true);
                    }
                    break;
                case 5:
                    GroupLabelView textCell2 = (GroupLabelView) holder.itemView;
                    if (position == tagsRow) {
                        textCell2.setGroupName(ChatUtils.getTagCodesText(chatFull), true);
                    }
                    break;
                case 6:
                    TextView textView = (TextView) holder.itemView;
                    // The disband row is drawn red, centred and rounded. Other type-6 rows are
                    // grey section labels aligned to the start.
                    if (position == disbandRow) {
                        textView.setTextColor(Color.RED);
                        textView.setGravity(Gravity.CENTER);
                        applyRoundedBackground(position,textView);
                        textView.setText(LocaleController.getString("DisbandGroupMenu", R.string.DisbandGroupMenu));
                    } else {
                        textView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
                        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        if (position == groupAtAllRow) {
                            textView.setText(LocaleController.getString("groupAtall", R.string.groupAtall));
                        } else if (position == memberManageRow) {
                            textView.setText(LocaleController.getString("memberManage", R.string.memberManage));
                        } else if (position == groupBannedRow) {
                            textView.setText(LocaleController.getString("groupBanned", R.string.groupBanned));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private String getParticipantsText() {
            // Zero shows "No"; any other count uses the plural "people" string.
            if (participantCount == 0) {
                return LocaleController.getString("No", R.string.No);
            }
            return LocaleController.formatPluralString("people", R.string.people, participantCount);
        }
    }
}
