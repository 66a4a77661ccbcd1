package org.normebex.ui.chat;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import java.util.ArrayList;
import java.util.HashMap;

import app.messenger.client.res.R;
import kotlin.Unit;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.moment.ui.MomentLocationActivity;

public class GroupProfile_V2 extends BaseFragment  implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    /**
     * These ids are switch cases in getMenuIcon and are compared in showOverflowMenu, so they must
     * stay distinct. The value 2 is not assigned.
     */
    private final static int menu_add_member = 0;
    private final static int menu_mute = 1;
    private final static int menu_search = 3;
    private final static int menu_disband = 4;
    private final static int menu_save = 5;
    private final static int menu_more = 6;
    private final static int menu_settings = 7;
    private final static int menu_report = 8;
    private final static int menu_clear = 9;
    private final static int menu_leave = 10;
    private final static int menu_delete = 11;
    private final static int menu_pin = 12;
    private final static int menu_auto_delete = 13;
    private final static int menu_divider = 14;
    private final static int menu_video_call = 15;
    private long dialogId;
    int chatType;
    GroupProfileAdapter adapter;
    private DividerView divider;
    private FrameLayout adContainer;
    private TLRPC.ChatInvite exportedInvite;
    private boolean showMembers = true;
    private boolean isFirstLayout;
    private boolean hasLoaded;
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private TLRPC.User currentUser;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionBarPopupWindow popupWindow;
    private TLRPC.Chat chat;

    /**
     * Collects participants loaded from the server, and becomes chatFull3.participants after a
     * first load.
     */
    private TLRPC.ChatParticipants defaultSettings = new TLRPC.ChatParticipantsList();


    private int dialogCount;
    private int chatId;
    private int id;




    private TLRPC.TlPeer linkInfo;
    private int maxScrollOffset;
    private float cachedHeight;
    boolean forceScroll;
    private int headerRow;
    private ActionsPanel headerView;
    private AvatarFrame membersView;
    private int expandedRow;



    private ChatTabPage.ChatTabView dataProvider;

    private ArrayList<ViewGroup> pageViews = new ArrayList<>();

    private GroupTabsView actionLayout;

    private TextView statusView;
    private TextView subtitleView;

    private TLRPC.TLChatFull chatFull;
    private float scaleStart;
    private TextPaint textPaint = new TextPaint();
    private float avatarX;
    private TextView titleView;
    private ImageFilterView avatarView2;
    RecyclerListView listView;
    private TLRPC.ChatFull chatFull3;
    /**
     * Keyed by user_id, so a user who comes back in a later page is not added to defaultSettings
     * twice.
     */
    private HashMap<Integer, TLRPC.ChatParticipant2> participants = new HashMap<>();

    androidx.recyclerview.widget.g0_2 layoutManager;
    private Point screenSize;


    /**
     * Rebuilds the popup from scratch on every call: old items are removed and any open swipe-back
     * submenu is closed first, so entries from an earlier opening are not left behind.
     */
    private void showOverflowMenu(ActionsPanel.ActionButton item) {
        popupLayout.removeInnerViews();
        if (popupLayout.getSwipeBack() != null){
            popupLayout.getSwipeBack().closeForeground();
        }

        isFirstLayout = false;
        ArrayList<Integer> ids = headerView.getHiddenActions();

        // menu_more is never listed inside its own popup. menu_divider becomes an 8dp gray spacer
        // instead of an item.
        for (int actionId : ids) {
            if (actionId == menu_more) {
                continue;
            }
            if (actionId == menu_divider) {
                FrameLayout blankPanel = new FrameLayout(getContext());
                blankPanel.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                popupLayout.addItem(blankPanel, LayoutHelper.createFrame(-1, 8));
                continue;
            }
            // The flag is true for every id except the one at the last index. Because indexOf
            // returns the first match, a repeated id gets true even when it sits at the end.
            addOptionItem(actionId, !(ids.indexOf(actionId) == ids.size() - 1));
        }
        showPopupWindow(item);
    }






    /**
     * Needs a live connection and edit rights. Otherwise it returns before opening the picker.
     */
    private void openLocationPicker() {
        // 3 is the connected state
        if (getConnectionsManager().getConnectionState() != 3) {
            AndroidUtilities.showToast(LocaleController.getString("InternetError", R.string.InternetError));
            return;
        }
        if (!ChatUtils.canEditInfo(chat)) return;

        MomentLocationActivity activity = new MomentLocationActivity(null);
        Bundle args = new Bundle();
        args.putBoolean("finishAfterSelect", false);
        activity.setArguments(args);

        activity.onLocationPickedListener = new MomentLocationActivity.OnLocationPickedListener() {
            @Override
            public void onLocationPicked(MomentLocationActivity.LocationInfo place) {
                activity.removeSelfFromStack();

                // The chat can go away while the picker is open.
                if (chat == null) return;

                TLRPC.GeoPoint geo = new AuthTypes.GeoAddress();
                // A null place still sends an edit, with a geo point whose fields are left unset.
                if (place != null) {
                    geo.name = place.name;
                    geo.address = place.address;
                    geo.lat = place.lat;
                    geo._long = place.lng;
                }

                // Channels are addressed by channel_id and basic groups by chat_id. Both carry the
                // access hash.
                TLRPC.TlPeer _info;
                if (ChatUtils.isChannel(chat)){
                    _info = new TLRPC.InputChannel2();
                    _info.channel_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }
                else {
                    _info = new TLRPC.InputChat2();
                    _info.chat_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }

                getMessagesController().editChatLocation(_info, geo);


            }

        };

        presentFragment(activity);
    }


    private void onDismissConfirmed(DialogInterface dialogInterface, int i) {
        finishFragment();
    }

    /**
     * The search view is created on first use and reset on later uses. Title and subtitle stay
     * hidden until hideSearchBar runs on cancel.
     */
    private void showSearch() {
        if (actionBar.getSearchView() == null) {
            actionBar.showSearchView(LocaleController.getString("", R.string.Search), new SearchView.Callback() {
                @Override
                public void onLabelShown() {
                    notifyChildStop();
                }
                @Override
                public void onCancelClicked() {
                    notifyChildStart();
                    hideSearchBar();
                }
                @Override
                public void onSearchTextChanged(String text) {
                    notifyChildText(text);
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().reset();
        }
        notifyChildDestroy();
        subtitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        actionBar.getSearchView().requestSearchFocus();
    }


    private void editTags(){
        // Only admins can edit tags, and only while tags are not locked.
        if (!ChatUtils.isAdmin(chat) || ChatUtils.isTagsLocked(chatFull3)) return;

        GroupTagsActivity fragment = new GroupTagsActivity();
        fragment.setDelegate(new GroupTagsActivity.Delegate() {
            @Override
            public void onTagsSelected(@NonNull ArrayList<Integer> tagCodes) {
                fragment.removeSelfFromStack();
                if (chat == null) return;

                TLRPC.TlPeer _info;
                if (ChatUtils.isChannel(chat)){
                    _info = new TLRPC.InputChannel2();
                    _info.channel_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }
                else {
                    _info = new TLRPC.InputChat2();
                    _info.chat_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }

                getMessagesController().editChatTags(_info, tagCodes);

            }
        });
        fragment.setMode(GroupTagsActivity.Mode.FOR_EDIT);

        // Without chatFull3 the picker opens with nothing preselected.
        if(chatFull3 != null) fragment.setSelectedTags(chatFull3.tagCodes);

        presentFragment(fragment);
    }


    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        // The chats are closed before the leave request is posted.
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        hideBar(false);
        // The dialog id of a chat is its negated id: chat.id 42 gives -42. chat must not be null
        // here.
        getNotificationCenter().postNotificationName(NotificationCenter.leaveChatRequested, (long) -chat.id, false, chatFull3, true);

    }



    private void startCall(){
        if (chat == null || getParentActivity() == null) return;
        VoipHelper.startGroupCall(parentActivity, chat, getParentActivity());
    }


    private void fillMembersMap(){

        // Only megagroups whose full info is a ChatFullBase with loaded participants are read. A
        // later entry with the same user_id replaces an earlier one.
        if (chat == null || !chat.megagroup || !(chatFull3 instanceof TLRPC.ChatFullBase) || chatFull3.participants == null) return;

        for(int k = 0; k < chatFull3.participants.participants.size(); k++) {
            TLRPC.ChatParticipant2 ch = chatFull3.participants.participants.get(k);
            participants.put(ch.user_id, ch);
        }
    }

    /**
     * Runs on the UI thread through postParticipantsResult. When loadedBefore is true, the old
     * state is dropped and loadParticipants(true, false) is called again. This happens even after
     * an error.
     */
    private void onParticipantsLoaded(TLRPC.RpcError error, TlObject response, boolean loadedBefore) {
        if (error == null){
            TLRPC.ChatFullInfo res = (TLRPC.ChatFullInfoResult) response;
            getMessagesController().putUsers(res.users, false);
            if (loadedBefore) {
                participants.clear();
                defaultSettings = new TLRPC.ChatParticipantsList();
            }
            else{
                // Only a first load is written to storage.
                getMessagesStorage().updateChannelParticipants(chatId, res.participants);
            }
            getMessagesStorage().putUsersAndChats(res.users, null, true, true);

            for (int i = 0; i < res.participants.size(); i++) {

                TLRPC.ChatParticipantChannel part = new TLRPC.ChatParticipantChannel();
                part.channelParticipant = res.participants.get(i);
                part.inviter_id = res.participants.get(i).inviter_id;
                part.user_id = part.channelParticipant.user_id;
                part.date = part.channelParticipant.date;

                // Users already present are skipped for the list. putChannelParticipant below
                // still runs for every entry, duplicates included.
                if (!participants.containsKey(part.user_id)){
                    defaultSettings.participants.add(part);
                    participants.put(part.user_id, part);
                }

                getMessagesController().putChannelParticipant(res.participants.get(i), chatId);
            }


        }
        else{
            // On error members are hidden, but the tail below still runs.
            showMembers = false;
        }

        hasLoaded = false;

        if (!loadedBefore) {
            if (chatFull3 != null) {
                // Replaces the server participant list with the deduplicated one built above.
                chatFull3.participants = defaultSettings;
            }

            if (extraUsers.size() > 0) extraUsers.clear();
            if (currentUser != null) currentUser = null;
            rebuildMemberList();
            computeRowPositions();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (headerView != null) headerView.refreshActions();
            if (membersView != null) membersView.refreshMembers();
        } else {
            loadParticipants(true, false);
        }
    }

    /**
     * Works as a toggle: calling this while the popup is showing only dismisses it. The window and
     * its listeners are created once and reused.
     */
    private void showPopupWindow(View view) {

        if (popupLayout == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            popupWindow = new ActionBarPopupWindow(popupLayout, -2, -2);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setAnimationEnabled(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(ActionBarPopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setSoftInputMode(0);
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // A value of 5 is kept across a close; any other value is reset to 0.
                    if (maxScrollOffset != 5) {
                        maxScrollOffset = 0;
                    }
                }
            });
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // A single MENU key release closes the popup and consumes the event.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Measured again on every show because the items change. The measured height is needed to
        // place the popup above the anchor.
        popupLayout.measure(
                View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000),
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000),
                        View.MeasureSpec.AT_MOST));
        popupWindow.setFocusable(true);

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        if (forceScroll){
            // Anchors in the upper half of the screen open below the anchor, and the rest open
            // above it. For example, with screenSize.y of 2000, an anchor at y 1200 opens above,
            // at 1200 minus the popup height minus the anchor height.
            if (pos[1] < screenSize.y / 2){
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                popupWindow.showAtLocation(view, 0, pos[0] + view.getMeasuredWidth() / 2, pos[1] + view.getMeasuredHeight() + AndroidUtilities.dp(32));
            }
            else {
                popupWindow.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                popupWindow.showAtLocation(view, 0, pos[0] + view.getMeasuredWidth() / 2, pos[1] - popupLayout.getMeasuredHeight() - view.getMeasuredHeight());
            }
        }
        else{
            headerView.getLocationOnScreen(pos);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 4, 0);
        }

        popupWindow.startAnimation();

    }




    private void setupHeaderPreDraw(){
        if (fragmentView == null) return;
        if (headerRow != -1 && layoutManager != null){
            View header = layoutManager.findViewByPosition(headerRow);
            if (header instanceof ActionsPanel){
                headerView = (ActionsPanel) header;
            }
        }

        // One-shot listener: it removes itself after the first pass and returns true, so that
        // frame is still drawn.
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateHeaderScroll();
                    updateProfileLayout();

                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }


    private void postParticipantsResult(boolean loadedBefore, int delay, TlObject response, TLRPC.RpcError error) {
        // Delivers the response to the UI thread after delay milliseconds.
        AndroidUtilities.runOnUIThread(() -> onParticipantsLoaded(error, response, loadedBefore), delay);
    }

    private void updateAdContainer() {
        // Only when chatType is above 2 is the ad pinned 20dp above the bottom, centered.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE && chatType > 2) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = AndroidUtilities.dp(20);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adContainer.setLayoutParams(params);
        }
    }


    private void loadExportedInvite() {
        // An invite is requested at most once, until one is stored.
        if (exportedInvite != null) return;
        TLRPC.TL_channels_exportChannelInvite req = new TLRPC.TL_channels_exportChannelInvite();
        req.channel = getMessagesController().getInputChannel(chatId);

        getConnectionsManager().sendRequest(req, new RequestDelegate() {
            @Override
            public void onResult(TlObject response, TLRPC.RpcError error) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            exportedInvite = (TLRPC.ChatInvite) response;
                        }
                        else if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                            AutoDeletePicker.showRestrictedError(parentActivity, error, chatId);
                        }
                        if (adapter != null) adapter.notifyItemChanged(dialogCount);
                    }
                });
            }
        });

    }




    /**
     * The bottom padding follows dataProvider's measured height, so dataProvider must be set
     * whenever actionLayout is.
     */
    private Unit applyActionPadding(){
        if (actionLayout != null) {
            actionLayout.setPadding(actionLayout.getPaddingLeft(), actionLayout.getPaddingTop(),
                    actionLayout.getPaddingRight(), dataProvider.getMeasuredHeight());
        }

        return null;
    }

    private Unit clearActionPadding(){
        if (actionLayout != null) {
            actionLayout.setPadding(actionLayout.getPaddingLeft(), actionLayout.getPaddingTop(),
                    actionLayout.getPaddingRight(), 0 );
        }

        return null;
    }


    final void updateListPadding(){
        if (listView == null) return;

        int paddingConstraint = getTopPadding();
        // Padding is only set when it changes, to avoid an extra layout pass. The glow offset is
        // updated on every call.
        if (listView.getPaddingBottom() != paddingConstraint){
            listView.setPadding(listView.getPaddingLeft(),  listView.getPaddingTop(),
                    listView.getPaddingRight(), paddingConstraint );
        }
        listView.setBottomGlowOffset(paddingConstraint);
    }



    private int getMenuIcon(int action){
        switch (action){
            case menu_add_member:
                return R.drawable.icon_info_addmember;
            case menu_mute:
                // Icons follow the current state, so they must be fetched again after mute, save,
                // pin or auto-delete changes.
                return getMessagesController().isDialogMuted(getDialogId())
                        ? R.drawable.icon_info_mute
                        : R.drawable.icon_info_unmute;
            case menu_search:
                return R.drawable.icon_info_search;
            case menu_disband:
                return R.drawable.icon_dropdown_menu_disbandgroup;
            case menu_save:
                return getMessagesController().isGroupSaved(linkInfo, null)
                        ? R.drawable.btn_group_info_unsavegroup_36
                        : R.drawable.btn_group_info_savegroup_36;
            case menu_more:
                return R.drawable.icon_info_more;
            case menu_settings:
                return R.drawable.icon_dropdown_menu_setting;
            case menu_report:
                return R.drawable.icon_dropdown_menu_reportgroup;
            case menu_clear:
                return R.drawable.icon_dropdown_menu_clear;
            case menu_leave:
                return R.drawable.icon_dropdown_menu_leavegroup;
            case menu_delete:
                return R.drawable.icon_dropdown_menu_delete1;
            case menu_pin:
                return isDialogPinnedInMain()
                        ? R.drawable.icon_dropdown_menu_unpin
                        : R.drawable.icon_dropdown_menu_pin;
            case menu_auto_delete: {
                int ttlPeriod = 0;
                // When chatFull3 is missing, auto-delete counts as off.
                if (chatFull3 != null) {
                    ttlPeriod = chatFull3.ttl_period;
                }
                return ttlPeriod == 0
                        ? R.drawable.icon_dropdown_menu_clearchat_on
                        : R.drawable.icon_dropdown_menu_adjust;
            }
            case menu_video_call:
                return R.drawable.icon_info_videocall;
        }

        // Ids without a case get 0.
        return 0;
    }

}
