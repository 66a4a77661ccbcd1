package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g0_2;

import java.util.ArrayList;

import app.core.resources.main.R;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import org.normebex.messenger.AlertTextHelper;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.BuildVars;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ItemCellView;
import org.normebex.ui.Stories.ProfileStoriesView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.moment.db.dbmodel.SettingDM;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    boolean isFullyLoaded;
    boolean actionBarExpanded;
    private BottomSheet actionBarMenuItem;
    boolean forceFinish;
    private ChatTabPage.ChatTabView bottomMenu;
    private int blockPosition;
    private ProfileHeaderLayout headerLayout2;
    private ProfileBackgroundView headerView;
    private ActionButtonsView optionsLayout;
    private int userId;
    private boolean contactDeleted;
    private boolean isBlocked;
    private boolean hasPendingRefresh;
    boolean hasChanged;
    int animationStyle;
    private int actionBarHeight2;
    private float headerOffset;
    float animationFrom;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionBarPopupWindow actionPopup;
    private TLRPC.User user;
    private int displayMode;
    private int pendingAction;
    private boolean isLoadingProfile;
    private ActionBarMenuItem searchItem;
    private boolean isInChatList;
    private ActionBarMenuItem editItem;
    boolean hasChatLoaded;
    RecyclerListView listView;
    private ProfileStoriesView storiesView;
    g0_2 layoutManager;
    private GradientDrawable headerBackground;
    private int paddingTop;
    private TextView bioView;
    private Context context;
    private boolean actionBarVisible = true;
    private boolean isCallEnabled = false;
    private int avatarRadius = AndroidUtilities.dp(7.0F);
    private boolean isDeleteEnabled = true;
    private ArrayList<ViewGroup> pages = new ArrayList<>();
    final int actionBarHeight3;

    /**
     * Places the stories view between the title's right edge and the leftmost visible action bar
     * child. It does nothing until both the stories view and the action bar exist.
     */
    private void updateStoriesHeader(boolean animated) {
        if (storiesView != null) {
            ActionBar actionBar = this.actionBar;
            if (actionBar != null) {
                float topPadding;
                // When the action bar draws under the status bar, its content starts below the
                // status bar, so the status bar height is used as the top offset.
                if (actionBar.getOccupyStatusBar()) {
                    topPadding = AndroidUtilities.statusBarHeight;
                } else {
                    topPadding = 0.0F;
                }
                float right = this.actionBar.getWidth();
                float left = this.actionBar.getTitleView() != null
                        ? Math.max(0.0F, this.actionBar.getTitleView().getRight()) : 0.0F;
                if (this.actionBar.actionBarView != null) {
                    for (int i = 0; i < this.actionBar.actionBarView.getChildCount(); i++) {
                        View child = this.actionBar.actionBarView.getChildAt(i);
                        // Fully transparent or non-visible children do not push the right bound
                        // in.
                        if (!(child.getAlpha() <= 0.0F) && child.getVisibility() == View.VISIBLE) {
                            float childLeft = this.actionBar.actionBarView.getLeft() + (int) child.getX();
                            // A fading child moves the bound only in proportion to its alpha. With
                            // right = 1080, childLeft = 900 and alpha 0.5, right becomes 990.
                            if (childLeft < right) {
                                right = AndroidUtilities.lerp(right, childLeft, child.getAlpha());
                            }
                        }
                    }
                }
                // The last argument is true when the layout should be applied without animation.
                storiesView.updateLayout(left, right,
                        androidx.core.content.res.a_2.a(this.actionBar.getHeight(), topPadding, 2.0F, topPadding),
                        !animated);
            }
        }
    }

    /**
     * Only a cell that is currently laid out can be updated. Off-screen rows return null and keep
     * their old switch state until rebound.
     */
    private void onBlockToggled(DialogInterface dialogInterface, int which) {
        ItemCellView cell = (ItemCellView) layoutManager.findViewByPosition(blockPosition);
        if (cell != null) {
            cell.showSwitch(!isBlocked);
        }
        getMessagesController().unblockUser(userId);
    }

    /**
     * Only shows the progress dialog; the dialog id is not used here.
     */
    private void onForwardSelected(ProgressDialog progressDialog, Long dialogId) throws Exception {
        showDialog(progressDialog);
    }

    /**
     * Adds the profile user to each selected group. Each dialog id is negated to get a chat id, so
     * dialog id -123 gives chat 123.
     */
    private void forwardToChats(ProgressDialog progressDialog, ArrayList dialogs) {
        showDialog(progressDialog);
        for (Long dialogId : (ArrayList<Long>) dialogs) {
            long did = dialogId;
            Bundle args = android.support.v4.media.session.b_2.a("scrollToTopOnResume", true);
            int chatId = -(int) did;
            args.putInt("chat_id", chatId);
            // Stops at the first chat that cannot be opened, and the remaining ids are skipped.
            if (!getMessagesController().checkCanOpenChat(args, this)) {
                return;
            }
            NotificationCenter notificationCenter = getNotificationCenter();
            int closeChats = NotificationCenter.closeChats;
            // The observer is removed before posting closeChats, so this fragment is not closed by
            // its own notification.
            notificationCenter.removeObserver(this, closeChats);
            getNotificationCenter().postNotificationName(closeChats);
            getMessagesController().addUserToChat(chatId, user, null, 0, null, this);
        }
        AndroidUtilities.runOnUIThread(progressDialog::close);
    }

    /**
     * Runs on the UI thread. The subscription and progress dialog are released first, so they go
     * away on error as well as on success.
     */
    private void openAddToGroupDialog(Disposable disposable, ProgressDialog progressDialog, TLRPC.RpcError error,
            TlObject response) {
        disposable.dispose();
        progressDialog.dismiss();
        // On error nothing is shown.
        if (error == null) {
            TLRPC.ChatsResult chatsResult = (TLRPC.ChatsResult) response;
            // The chats are cached in the controller before the picker opens, so it can resolve
            // the ids passed as the selection.
            getMessagesController().putChats(chatsResult.chats, false);
            DialogsActivity groupSelectionActivity = new DialogsActivity();
            Bundle bundle = android.support.v4.media.session.a_2.a("dialogsType", 4);
            bundle.putString("slogan", LocaleController.getString("addToGroup", R.string.addToGroup));
            bundle.putString("searchHint", LocaleController.getString("SearchGroup", R.string.SearchGroups));
            bundle.putString("sendText", LocaleController.getString("Add", R.string.Add));
            groupSelectionActivity.setArguments(bundle);
            ArrayList<Integer> chatIds = new ArrayList<>();
            for (TLRPC.Chat chat : chatsResult.chats) {
                chatIds.add(chat.id);
            }
            groupSelectionActivity.setSelectedIds(chatIds);
            UserProfileActivity activity = this;
            groupSelectionActivity.setDelegate(selected -> activity.forwardToChats(progressDialog, selected));
            presentFragment(groupSelectionActivity);
        }
    }

    /**
     * The response can arrive off the UI thread, so the work is posted there. Note that error and
     * response swap places in the forwarded call.
     */
    private void onGroupsResponse(Disposable disposable, ProgressDialog progressDialog, TlObject response,
            TLRPC.RpcError error) {
        UserProfileActivity activity = this;
        AndroidUtilities.runOnUIThread(() -> activity.openAddToGroupDialog(disposable, progressDialog, error, response));
    }

    /**
     * actionIds maps the list position to an action: 0 dials, 1 copies the number, 2 starts a
     * call.
     */
    private void onPhoneActionSelected(ArrayList actionIds, TLRPC.User contact, DialogInterface dialogInterface, int i) {
        int action = (Integer) actionIds.get(i);
        if (action == 0) {
            try {
                // The code prepends '+', so contact.phone is expected without it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + contact.phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getParentActivity().startActivityForResult(intent, 500);
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (action == 1) {
            try {
                ((ClipboardManager) ApplicationLoader.applicationContext.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("label", "+" + contact.phone));
                SnackView.Companion.show(fragmentView,
                        LocaleController.getString("phoneNumberCopied", R.string.phoneNumberCopied),
                        SnackView.SnackType.COPY_TEXT);
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (action == 2) {
            CallLauncher.startCall(this, user);
        }
    }

    private void onSettingSaved(SettingDM setting) {
        getNotificationCenter().postNotificationName(NotificationCenter.settingChanged);
    }

    private static void ignoreError(Throwable throwable) {}

    /**
     * this.user must be set; a null user throws before requestUserInfo is reached.
     */
    private void createInputUser() {
        TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
        TLRPC.User user = this.user;
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        requestUserInfo();
    }

    /**
     * Clears the loading flag so another load can start. The stack trace is printed only in debug
     * builds. The null return stands in for Unit to the Kotlin caller.
     */
    private Unit handleLoadError(Exception e) {
        if (BuildVars.DEBUG) {
            e.printStackTrace();
        }
        isLoadingProfile = false;
        return null;
    }

    private void addMenuRow(int id, boolean needDivider) {
        ProfileMenuItem item = new ProfileMenuItem(getParentActivity());
        // Row 7 is drawn in the delete-group text colour.
        if (id == 7) {
            item.setColors(Theme.getColor("key_profile_delete_group_text"), Theme.getColor("key_profile_delete_group_text"));
        }
        item.setTextAndIcon(getRowTitle(id), getRowIcon(id));
        // The tag carries the row id back into the click handler.
        item.setTag(id);
        item.setNeedDivider(needDivider);
        popupLayout.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                // pendingAction is recorded before the popup is dismissed, for every row including
                // those with no action below.
                UserProfileActivity.this.pendingAction = tag;
                if (UserProfileActivity.this.actionPopup != null && UserProfileActivity.this.actionPopup.isShowing()) {
                    UserProfileActivity.this.actionPopup.dismiss();
                }
                if (tag != 0) {
                    if (tag != 2) {
                        switch (tag) {
                            case 6:
                                UserProfileActivity.this.confirmSecretChat();
                                break;
                            case 7:
                                UserProfileActivity.this.showBlockDialog();
                                break;
                            case 8:
                                {
                                    UserProfileActivity activity = UserProfileActivity.this;
                                    activity.presentFragment(AndroidUtilities.createDialogFragment(1, activity.userId, 0));
                                    break;
                                }
                            case 9:
                                UserProfileActivity.this.openChat(true);
                                break;
                            default:
                                break;
                        }
                    } else {
                        UserProfileActivity.this.showChatPicker();
                    }
                } else {
                    UserProfileActivity.this.showNotificationMenu();
                }
            }
        });
    }

    private void sendToDialogs(ArrayList selectedIds) {
        sendProfileToDialogs(selectedIds, 0);
    }

    /**
     * Row 5 gets an 8dp separator above it. Rows 4 and 5 keep their divider and all others hide
     * it.
     */
    private void addOptionRow(int id, int res, String text) {
        ProfileMenuOption option = new ProfileMenuOption(getParentActivity(), false, false, false);
        option.setSelectorColor(Theme.getColor("key_010101_ffffff"));
        option.setTextAndIcon(text, res, null);
        option.setTag(id);
        if (id == 5) {
            View separator = new FrameLayout(getContext());
            separator.setBackgroundColor(Theme.getColor(Theme.KEY_POPUP_SEPARATOR));
            popupLayout.addView(separator, LayoutHelper.createLinear(-1, 8));
        } else if (id != 4) {
            option.hideDivider();
        }
        popupLayout.addView(option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                UserProfileActivity.this.pendingAction = tag;
                if (UserProfileActivity.this.actionPopup != null && UserProfileActivity.this.actionPopup.isShowing()) {
                    UserProfileActivity.this.actionPopup.dismiss();
                }
                // Mute durations are given in seconds
                if (tag == 0) {
                    UserProfileActivity.this.getMessagesController().unmuteDialog(UserProfileActivity.this.userId);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 1) {
                    // 120 s is two minutes.
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 120);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 2) {
                    // 3600 s is one hour.
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 3600);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 3) {
                    // 172800 s is 48 × 3600, two days.
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 172800);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 4) {
                    UserProfileActivity.this.getMessagesController().muteDialogForever(UserProfileActivity.this.userId);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 5) {
                    // The custom option opens a sheet and does not refresh button 0 here.
                    UserProfileActivity.this.showCustomNotificationsSheet();
                }
            }
        });
    }

    /**
     * Bots are sent as a contact card (type 0), and all other users as a profile link (type 1).
     */
    private void sendToDialogsForUser(ArrayList selectedIds) {
        sendProfileToDialogs(selectedIds, !user.bot ? 1 : 0);
    }

    private void showBlockDialog() {
        // An already blocked user is unblocked at once, without confirmation.
        if (isBlocked) {
            getMessagesController().unblockUser(userId);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setPositiveButton(AlertTextHelper.applyTitleAndMessage("AppName", R.string.AppName, builder,
                "AddToBlackList", R.string.AddToBlackList, "OK", R.string.OK),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // isBlocked is read again at click time, because it can change while the dialog is
                // open.
                if (!UserProfileActivity.this.isBlocked) {
                    UserProfileActivity.this.getMessagesController().blockUser(UserProfileActivity.this.userId);
                } else {
                    UserProfileActivity.this.getMessagesController().unblockUser(UserProfileActivity.this.userId);
                }
            }
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void onMediaOptionSelected(int mediaType, View view, int position, int option) {
        // The sheet is dismissed before any action runs.
        actionBarMenuItem.dismiss();
        if (mediaType == 0) {
            // For media type 0, only options 1 and 2 place a call, passing that number on. Other
            // options do nothing.
            if (option != 1) {
                if (option == 2) {
                    VoipHelper.placeCall(currentAccountId, user, getParentActivity(),
                            getMessagesController().getUserFull(userId), 2);
                }
            } else {
                VoipHelper.placeCall(currentAccountId, user, getParentActivity(),
                        getMessagesController().getUserFull(userId), 1);
            }
        } else {
            optionsLayout.performAction(option);
        }
    }

    /**
     * Only the first visibleButtonCount children change. Buttons whose action id is 0 keep their
     * alpha.
     */
    private void setOptionsAlpha(float alpha) {
        int count = optionsLayout.visibleButtonCount();
        for (int i = 0; i < count; i++) {
            if (optionsLayout.actionIds.get(i) != 0) {
                optionsLayout.getChildAt(i).setAlpha(alpha);
            }
        }
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        // The flags are set before the delete call, so the delete option is already disabled when
        // the controller acts.
        contactDeleted = true;
        isDeleteEnabled = false;
        getContactsController().deleteContact(getParentActivity(), getMessagesController().getUser(userId));
    }

    /**
     * Tracks how far the header row (adapter position 0) sits below the list top. It is skipped on
     * an empty list or while hasChanged is set.
     */
    final void updateHeaderOffset() {
        if (listView.getChildCount() <= 0 || hasChanged) {
            return;
        }

        View childAt = listView.getChildAt(0);
        RecyclerView.ViewHolder holder = listView.findContainingViewHolder(childAt);

        int top = childAt.getTop();
        int position = holder != null ? holder.getAdapterPosition() : -1;
        // A top of 40 at position 0 gives 40. A header scrolled to -10, or any other first row,
        // gives 0.
        int offset = (top >= 0 && position == 0) ? top : 0;

        // Redraws and relayouts happen only when the offset actually changes.
        if (headerOffset != offset) {
            headerOffset = offset;
            headerView.invalidate();

            // With animationStyle 0, actionBarVisible keeps its current value.
            if (animationStyle != 0) {
                actionBarVisible = headerOffset != 0;
            }

            updateScrollLayout();
        }
    }

    private void openChatWithUser() {
        if (user == null) {
            return;
        }
        getMessagesController().openDialog(user, parentLayout, true, null, true);
    }

    private void updateMenuItems(boolean isSearch) {
        if (user == null) {
            return;
        }
        // Leaving search hides the search item, shows edit and closes the search before relaying
        // out the bar.
        if (!isSearch) {
            View searchView = searchItem;
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                searchItem.setVisibility(View.GONE);
                this.editItem.setVisibility(View.VISIBLE);
                closeSearch();
                updateActionBarLayout();
            }
            // Deleted users, and users for whom calls are enabled, get no edit item. It is created
            // only once, with its background alpha starting at 0.
            if (!UserObject.isDeleted(user) && !isCallEnabled) {
                if (this.editItem == null) {
                    headerBackground = new GradientDrawable();
                    headerBackground.setCornerRadius(AndroidUtilities.dp(16.0F));
                    headerBackground.setColor(Color.parseColor("#33000000"));
                    headerBackground.setAlpha(0);
                    this.editItem = actionBar.createMenu().addTextItem(5, LocaleController.getString(R.string.Edit));
                    this.editItem.getTextView()
                            .setPadding(AndroidUtilities.dp(12.0F), AndroidUtilities.dp(4.0F), AndroidUtilities.dp(12.0F), AndroidUtilities.dp(4.0F));
                    this.editItem.getTextView().setBackground(headerBackground);
                }
            } else {
                View editView = this.editItem;
                if (editView != null) {
                    editView.setVisibility(View.GONE);
                }
            }
        } else {
            View editView = this.editItem;
            if (editView != null) {
                editView.setVisibility(View.GONE);
            }
            View searchView = searchItem;
            // The search item is created on first use and only shown again later.
            if (searchView == null) {
                Drawable drawable = Theme.getThemedDrawable(context, R.drawable.icon_information_search,
                        Theme.getColor(Theme.KEY_ACTION_BAR_ICON));
                searchItem = actionBar.createMenu().addItem(8, drawable);
            } else {
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isChatMuted() {
        return getMessagesController().getNotificationsController().isMuted(userId);
    }

    // type 0 sends the user as a contact, type 1 sends a link to the profile
    public void sendProfileToDialogs(ArrayList<Long> dialogs, int type) {
        TLRPC.User selected = getMessagesController().getUser(userId);
        ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
        showDialog(progressDialog);
        if (type == 0) {
            for (Long next : dialogs) {
                long dialogId = next;
                getSendMessagesHelper().sendContactMessage(selected, dialogId, null, null, null);
            }
        } else if (type == 1) {
            String link = "https://" + getMessagesController().shareHost + "/" + selected.username;
            for (Long next : dialogs) {
                long dialogId = next;
                getSendMessagesHelper().sendTextMessage(link, dialogId, null, null, false, null, null, null);
            }
        }
        // Sending is only queued above, so the dialog closes right after the loops.
        progressDialog.close();
    }

    public long getDialogId() {
        int id = userId;
        // The int user id widens to long, and 0 stays 0.
        return id != 0 ? id : 0L;
    }

    public void setHeaderVisible(boolean isVisible) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null && tabView.getContainer() != null) {
            bottomMenu.getContainer().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderCount(int count) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setCount(count);
        }
    }

    public void setUser(TLRPC.User currentUser) {
        user = currentUser;
    }

    public void updateHeader(boolean isAnimated) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setAnimated(isAnimated);
        }
        setSearchMode(false);
    }

    @Override
    public boolean onBackPressed() {
        // In preview mode back is not consumed.
        if (isInPreviewMode()) {
            return false;
        }
        ProfileHeaderLayout headerLayout = headerLayout2;
        if (headerLayout != null) {
            ArrayList<ViewGroup> pages = this.pages;
            if (pages != null) {
                // pages must hold an entry for every view pager position, or get throws.
                ViewGroup page = pages.get(headerLayout.viewPager.getCurrentItem());
                if (isInChatList) {
                    setSearchMode(false);
                }
                // A chat tab in editing mode consumes back. Search mode has already been left
                // above when isInChatList is set.
                if (page instanceof ChatTabPage && ((ChatTabPage) page).isEditing()) {
                    return false;
                }
            }
        }
        return super.onBackPressed();
    }

    /**
     * Returns this for chaining. forceFinish is set only once the user has loaded.
     */
    public UserProfileActivity enableFinish() {
        if (hasLoadedUser()) {
            forceFinish = true;
        }
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        if (isFullyLoaded && actionBarExpanded) {
            View child = layoutManager.findViewByPosition(0);
            if (child != null) {
                // Scrolls so the first row's top lands at actionBarHeight3. With a top of 300 and
                // a height of 200, it scrolls by 100.
                listView.scrollBy(0, child.getTop() - actionBarHeight3);
            }
        }
        if (isFullyLoaded) {
            ellipsizeTitleEnd();
        }
        ProfileHeaderLayout headerLayout = headerLayout2;
        if (headerLayout != null) {
            headerLayout.updateTabMode();
        }
        // Open popups and sheets are dismissed, since they were positioned for the old
        // configuration.
        BottomSheet sheet = actionBarMenuItem;
        if (sheet != null) {
            sheet.dismiss();
        }
        PopupWindow popup = this.actionPopup;
        if (popup != null && popup.isShowing()) {
            this.actionPopup.dismiss();
        }
        UserProfileActivity activity = this;
        // The pre-draw listener is attached again 100 ms later on the handler.
        handler.postDelayed(() -> activity.attachPreDrawListener(), 100L);
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable callback) {
        // The custom transition runs only with a non-zero animationStyle, a visible action bar and
        // a collapsed header. Otherwise null is returned.
        if (animationStyle != 0 && actionBarVisible && !actionBarExpanded) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(180L);
            // The list uses a hardware layer for the duration; it is reset on end before the
            // callback runs.
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            if (isOpen) {
                // Opening animates from actionBarHeight3, and closing from the current header
                // offset.
                animationFrom = actionBarHeight3;
                setAnimationProgress(0.0F);
                ArrayList<Animator> list = new ArrayList<>();
                // ObjectAnimator finds the setter by the name "animationProgress", so renaming
                // setAnimationProgress breaks this animation.
                list.add(ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0.0F, 1.0F}));
                set.playTogether(list);
            } else {
                animationFrom = headerOffset;
                ArrayList<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(this, "animationProgress", new float[]{1.0F, 0.0F}));
                set.playTogether(list);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UserProfileActivity.this.listView.setLayerType(View.LAYER_TYPE_NONE, null);
                    callback.run();
                }
            });

            set.setInterpolator(new DecelerateInterpolator());
            // The start is posted 50 ms later, but the set is returned at once.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    set.start();
                }
            }, 50L);
            return set;
        }
        return null;
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        RecyclerListView list = listView;
        if (list != null) {
            // Redraws the list rows once a dialog closes.
            list.invalidateViews();
        }
    }

    public void setHeaderAnimated(boolean isAnimated) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setAnimatedVisible(isAnimated);
        }
    }
}
