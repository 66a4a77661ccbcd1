package org.normebex.ui.chat;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.g0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.messenger.res.R;
import kotlin.Unit;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ItemCellView;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.CommonGroupsActivity;
import org.normebex.ui.Contact.ContactInfo;
import org.normebex.ui.EncryptionKeyActivity;
import org.normebex.ui.IgnoreErrorListener;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ProfileEditFragment;
import org.normebex.ui.SharedMediaActivity;
import org.normebex.ui.UserEditActivity;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.moment.db.dbmodel.MomentDM;
import org.normebex.ui.moment.ui.UserMomentsActivity;
import org.normebex.ui.moment.util.RxSchedulers;

import srv.contact.Contact;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private int chatPosition;
    private int mainPageRow;
    private int momentsPosition;
    private int encryptedChatRow;
    private int encryptionKeyRow;
    private int commonGroupsRow;
    private int copyPosition;
    private int addToGroupRow;
    private int blockPosition;
    private int deletePosition;
    private int customizeRow;
    private int editNoteRow;
    private int contactCardPosition;
    private int rowTimezone;
    private int addContactRow;
    private long dialogId;
    private boolean isCallEnabled = false;
    private ProfileHeaderLayout headerLayout2;
    private int paddingTop;
    private LinearLayout headerLayout;
    private ProfileBackgroundView headerView;
    private TextView titleView;
    private ActionButtonsView optionsLayout;
    private GradientDrawable headerBackground;
    private int avatarSize;
    private int iconSize;
    private GradientDrawable avatarBackground;
    private TLRPC.User user;
    private TLRPC.EncryptedChat chatInfo;
    private AuthTypes.UserFull userFullInfo;
    private int userId;
    private int avatarRadius = AndroidUtilities.dp(7.0F);
    g0_2 layoutManager;
    private ArrayList<ViewGroup> pages = new ArrayList<>();
    private boolean isBlocked;
    private boolean isBlocked2;
    private boolean loadingUserInfo;
    boolean layoutUpdated;
    private int emptyRow;
    private int dividerRow;
    private int extraHeight;
    private TLRPC.ChannelParticipant botInfo;
    private boolean canAddToContacts;
    private boolean friendRequestSent;
    ListAdapter adapter;
    AvatarImageView avatarImageView;


    private void onRowClick(View view, int position) {
        // Every action below needs the host activity, so clicks after detaching are ignored.
        if (getParentActivity() == null) {
            return;
        }
        if (position == editNoteRow) {
            if (getUserConfig().isSelfId(userId)) {
                ProfileEditFragment profileEditFragment = new ProfileEditFragment();
                presentFragment(profileEditFragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                UserEditActivity userEditActivity = new UserEditActivity(bundle);
                presentFragment(userEditActivity);
            }
        } else if (position == blockPosition) {
            if (user == null || !(view instanceof TextCell)) {
                return;
            }
            if (!isBlocked2) {
                TextCell textCell = (TextCell) view;
                // An already blocked user is unblocked at once without confirmation. The dialog
                // below is only reached when blocking.
                if (isBlocked) {
                    getMessagesController().unblockUser(userId);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                if (!isBlocked) {
                    builder.setMessage(LocaleController.getString("AddToBlackList", R.string.AddToBlackList));
                }
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // isBlocked is read when OK is pressed, not when the dialog was built.
                        if (!isBlocked) {
                            getMessagesController().blockUser(userId);
                        } else {
                            getMessagesController().unblockUser(userId);
                        }
                    }
                });
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);
            } else {
                ItemCellView cell = (ItemCellView) view;
                if (!isBlocked) {
                    getMessagesController().blockUser(userId);
                } else {
                    getMessagesController().unblockUser(userId);
                    getSendMessagesHelper().sendMessage("/start", userId, null, null, false, null, null, null);
                }
                // The switch is set from isBlocked as it reads after the controller call.
                cell.showSwitch(isBlocked);
            }
        }

        // This chain is separate from the editNote/block chain above. A click on those rows also
        // falls through to the final else here, where showCallMenu does nothing unless the
        // position equals avatarSize.
        if (position == chatPosition) {
            Bundle args = new Bundle();
            if (userId != 0) {
                // A zero dialogId falls back to the user id. When userId is 0 the bundle carries
                // no dialog_id at all.
                args.putLong("dialog_id", dialogId == 0 ? userId : dialogId);
            }
            SharedMediaActivity fragment = new SharedMediaActivity(args);
            presentFragment(fragment);
        } else if (position == commonGroupsRow) {
            CommonGroupsActivity fragment = new CommonGroupsActivity(userId);
            presentFragment(fragment);
        } else if (position == encryptionKeyRow) {
            Bundle args = new Bundle();
            // Encrypted dialog ids keep the secret chat id in the upper 32 bits, so shifting right
            // by 32 recovers it. For example, chat id 5 is stored as 5 << 32 = 21474836480, and
            // 21474836480 >> 32 gives 5.
            args.putInt("chat_id", (int) (dialogId >> 32));
            presentFragment(new EncryptionKeyActivity(args));
        } else if (position == contactCardPosition) {
            AlertDialog alertDialog = AutoDeletePicker.createDialog(currentAccount, getParentActivity(), chatInfo).create();
            showDialog(alertDialog);
        } else if (position == customizeRow) {
            ItemCellView cell = (ItemCellView) view;
            // The switch is flipped before the mute change is requested, so it reflects the new
            // state at once.
            if (getNotificationsController().isMuted(userId)) {
                cell.showSwitch(false);
                getMessagesController().unmuteUser(userId);
            } else {
                cell.showSwitch(true);
                getMessagesController().muteUser(userId);
            }
        } else if (position == deletePosition) {
            if (user == null || getParentActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            builder.setPositiveButton(LocaleFormatter.setupAlert("AreYouSureDeleteContact", R.string.AreYouSureDeleteContact, builder, "AppName", R.string.AppName, "OK", R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    users.add(user);
                    getContactsController().deleteContacts(users);
                    finishFragment();
                }
            });
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            AlertDialog alertDialog = builder.create();
            showDialog(alertDialog);
        } else if (position == encryptedChatRow) {
            confirmSecretChat();
        } else if (position == copyPosition) {
            showChatPicker();
        } else if (position == mainPageRow) {
            try {
                long dialogId = 0L;
                if (chatInfo != null) {
                    // This packs the secret chat id into the upper 32 bits, the reverse of the
                    // shift used for encryptionKeyRow. A plain user dialog keeps the user id as
                    // is.
                    dialogId = ((long) chatInfo.id) << 32;
                } else {
                    if (userId == 0) {
                        return;
                    }
                    dialogId = userId;
                }
                // When a shortcut for this dialog already exists, the user is notified and shown a
                // toast instead of getting a second one.
                if (AndroidUtilities.hasShortcut(currentAccount, dialogId)) {
                    AndroidUtilities.onShortcutExists(currentAccount, getParentActivity(), dialogId);
                    AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete));
                } else {
                    openDialog(dialogId);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (position == momentsPosition) {
            if (AndroidUtilities.restrictedMode) {
                return;
            }
            // Moments are skipped in restricted mode and when the user is not in the local cache.
            if (getMessagesController().getUser(userId) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            // A blocked user must confirm unblocking first instead of opening moments.
            if (isBlocked) {
                builder.setPositiveButton(LocaleFormatter.setupAlert("AreYouSureUnblockContact", R.string.AreYouSureUnblockContact, builder, "AppName", R.string.AppName, "OK", R.string.OK), (dialogInterface, i) -> onBlockToggled(dialogInterface, i));
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);
            } else {
                boolean twoPane = AndroidUtilities.isTablet();
                ActionBarLayout actionBarLayout = ((LaunchActivity) getParentActivity()).getActionBarLayout();
                // If the fragment found in the stack is already a UserMomentsActivity, closing
                // this profile returns to it rather than stacking a second copy. Tablets and
                // phones look it up differently.
                if (twoPane) {
                    Object lastFragment = androidx.constraintlayout.core.widgets.analyzer.c_2.a(actionBarLayout.fragmentsStack, 1);
                    if (lastFragment instanceof UserMomentsActivity) {
                        finishFragment();
                        return;
                    }
                } else {
                    Object lastFragment = androidx.lifecycle.a0_2.a(actionBarLayout.fragmentsStack, -2);
                    if (lastFragment instanceof UserMomentsActivity) {
                        finishFragment();
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("uid", userId);
                UserMomentsActivity fragment = new UserMomentsActivity(bundle);
                presentFragment(fragment);
            }
        } else if (position == addContactRow) {
            sendUserRequest();
        } else if (position == addToGroupRow) {
            ProgressDialog pd = new ProgressDialog(getParentActivity());
            TLRPC.GetParticipantsRequest request = new TLRPC.GetParticipantsRequest();
            request.user_id = getMessagesController().getInputUser(userId);
            // An empty input user means there is nothing to query. The progress dialog is
            // dismissed and no request is sent.
            if (request.user_id instanceof TLRPC.UserEmpty) {
                pd.dismiss();
                return;
            }
            request.limit = 100;
            request.max_id = 0;

            // A 150 ms timer, observed on the main thread, hands the progress dialog to
            // onProgressDelay. The resulting disposable goes with the dialog to the result
            // handler.
            final io.reactivex.disposables.c_2 disposable = io.reactivex.b0_2.O6(150, TimeUnit.MILLISECONDS)
                    .r0(RxSchedulers.mainThread())
                    .E5(aLong -> onProgressDelay(pd, aLong), Throwable::printStackTrace);
            int requestId = getConnectionsManager().sendRequest(request, (response, error) -> {
                handleAddToGroupResult(disposable, pd, response, error);
            });
            // Binding to classGuid ties the request to this fragment's guid.
            getConnectionsManager().bindRequestToGuid(requestId, classGuid);
        } else if (position == iconSize) {
            openChat(false);
        } else if (position == rowTimezone) {
            if (user != null) {
                CallLauncher.startCall(this, user);
            }
        } else {
            showCallMenu(position);
        }
    }

    private void attachPreDrawListener() {
        if (fragmentView == null) {
            return;
        }

        // paddingTop holds an adapter position for the action buttons view, and -1 means there is
        // none. findViewByPosition gives null for a position that is not laid out.
        if (paddingTop != -1 && layoutManager != null) {
            optionsLayout = (ActionButtonsView) layoutManager.findViewByPosition(paddingTop);
        }
        // This is a one-shot listener. It runs before the next draw, after layout, so the header
        // offset and scroll layout use measured sizes. It then removes itself, and returning true
        // lets that draw go ahead.
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateHeaderOffset();
                    updateScrollLayout();
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    private void refreshCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).refresh();
        }
    }

    /**
     * The codes 0 to 10 match those in getRowTitle. Codes 0 and 7 depend on the current mute and
     * block state, and an unknown code gives 0.
     */
    private int getRowIcon(int param) {
        switch (param) {
            case 0:
                return getNotificationsController().isMuted(userId) ? R.drawable.icon_info_unmute:R.drawable.icon_info_mute;
            case 1:
                return R.drawable.icon_info_addfriend;
            case 2:
                return R.drawable.icon_dropdown_menu_forward;
            case 3:
                return R.drawable.icon_info_more;
            case 4:
                return R.drawable.btn_info_send_massge_36;
            case 5:
                return R.drawable.icon_info_voicecall;
            case 6:
                return R.drawable.icon_dropdown_menu_privatechat;
            case 7:
                return isBlocked ? R.drawable.icon_dropdown_menu_removeblacklist : R.drawable.icon_dropdown_menu_blacklist;
            case 8:
                return R.drawable.icon_dropdown_menu_report;
            case 9:
                return (R.drawable.icon_info_search);
            case 10:
                return R.drawable.icon_info_videocall;
            default:
                return 0;
        }
    }

    private void pauseCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).onTabPause();
        }
    }

    /**
     * The codes here match getRowIcon. For codes 0 and 7 the resource depends on mute or block
     * state, so the key is left blank. An unknown code returns "" without a lookup.
     */
    private String getRowTitle(int param) {
        String key = "";
        int resource = 0;
        switch (param) {
            case 0:
                key = ""; resource = getNotificationsController().isMuted(userId) ? R.string.Slience : R.string.cancelSlience;
                break;
            case 1:
                key = "Add_Contact"; resource = R.string.Add_Contact;
                break;
            case 2:
                key = "ShareContact_v1"; resource = R.string.ShareContact_v1;
                break;
            case 3:
                key = "More"; resource = R.string.More;
                break;
            case 4:
                key = "SendMessages1"; resource = R.string.SendMessages1;
                break;
            case 5:
                key = "VoiceCall"; resource = R.string.VoiceCall;
                break;
            case 6:
                key = "IntroPrivateChat"; resource = R.string.IntroPrivateChat;
                break;
            case 7:
                key = ""; resource = isBlocked ? R.string.DeleteUserBlockList : R.string.AddToBlackListRow;
                break;
            case 8:
                key = "ReportUser"; resource = R.string.ReportUser;
                break;
            case 9:
                key = "Search"; resource = R.string.Search;
                break;
            case 10:
                key = "VideoCall"; resource = R.string.VideoCall;
                break;
            default:
                return "";
        }
        return LocaleController.getString(key, resource);
    }

    private void resumeCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).onTabResume();
        }
    }

    /**
     * This gradient is built once and cached, running from the translucent colour to transparent.
     * createTranslucentGradient runs the other way and builds a new drawable on every call.
     */
    private GradientDrawable getTranslucentGradient() {
        if (avatarBackground == null) {
            avatarBackground = new GradientDrawable();
            avatarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            avatarBackground.setColors(new int[]{Theme.getColor("key_profile_translucent_bg"), 0});
        }

        return avatarBackground;
    }

    private void setCurrentTabText(String txt) {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).setText(txt);
        }
    }

    private GradientDrawable createTranslucentGradient() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{0, Theme.getColor("key_profile_translucent_bg")});
        return drawable;
    }

    private void openChat(boolean openSearch) {
        if (getParentActivity() == null) {
            return;
        }
        if (userId != 0) {
            // If a chat with this same user is already in the stack, this profile closes back to
            // it instead of opening another. When a search was asked for, openChatSearch is posted
            // first.
            ChatFragment2 chat = parentLayout.findFragment(ChatFragment2.class);
            if (chat != null && chat.getCurrentUser() != null && chat.getCurrentUser().id == userId) {
                if (openSearch) {
                    getNotificationCenter().postNotificationName(NotificationCenter.openChatSearch);
                }
                finishFragment();
            } else {
                TLRPC.User user = getMessagesController().getUser(userId);
                // Missing or unsupported users cannot open a chat.
                if (user == null || user instanceof TLRPC.UnsupportedUser) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                bundle.putBoolean("openSearch", openSearch);
                if (!getMessagesController().checkCanOpenChat(bundle, this)) {
                    return;
                }
                // The closeChats observer is registered before the chat fragment is presented.
                getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
                presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], bundle), true);
            }
        }
    }

    private TLRPC.FileLocation getCachedUserInfo() {
        return UserObjectUtils.getPhoto(user, true);
    }

    private boolean showCallMenu(final int position) {
        // Only the avatarSize row has a phone menu, and only for a user with a phone while
        // attached. Action codes are 2 for calling via the app when phone calls are available, 0
        // for a regular call (never offered for oneself) and 1 for copy, which is always last.
        // Returns true only when the menu was shown.
        if (position == avatarSize) {
            TLRPC.User userInfo = getMessagesController().getUser(userId);
            boolean hasSystemPhone = UserObjectUtils.hasPhone(userInfo);
            if (hasSystemPhone && getParentActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<Integer> actions = new ArrayList<Integer>();
                TLRPC.UserFull userFull = getMessagesController().getUserFull(userInfo.id);
                if (userFull != null && userFull.phone_calls_available) {
                    ListUtils.addStringAndIntPair("CallViaPotato", R.string.CallViaPotato, items, 2, actions);
                }
                if (!getUserConfig().isSelf(user)) {
                    ListUtils.addStringAndIntPair("Call", R.string.Call, items, 0, actions);
                }
                items.add(LocaleController.getString("Copy", R.string.Copy));
                actions.add(1);
                builder.setItems(items.toArray(new CharSequence[items.size()]), (di, i) -> onPhoneActionSelected(actions, userInfo, di, i));
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);

                if (alertDialog != null) {
                    alertDialog.applyItemStyle();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" unless a country code is present and its country info is found. The flag emoji is
     * drawn at 20 dp using the right text view's font metrics, giving for example "<flag> Name".
     * If the flag comes back null, the text starts with a space before the name.
     */
    private String buildUserBioText(ItemCellView cell) {
        String countryName = "";
        CharSequence bioText = countryName;
        if (userFullInfo != null && userFullInfo.userDetailInfo != null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getCountryCode())) {
            String code = userFullInfo.userDetailInfo.getCountryCode();
            CharSequence contryLabel = Emoji.replaceEmoji(AndroidUtilities.countryCodeToEmoji(code), cell.getRightTextView().getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
            ContactInfo info = AndroidUtilities.getCountryInfo(code);
            if (info != null) {
                String name = info.getName();
                if (contryLabel != null) {
                    bioText = contryLabel;
                }
                countryName = bioText + " " + name;
            }
        }
        return countryName;
    }

    private void sendFriendRequest() {
        if (getParentActivity() == null) {
            return;
        }
        // A request already sent only repeats the toast and sends nothing further.
        if (friendRequestSent) {
            AndroidUtilities.showCenterToast(LocaleController.getString("FriendRequestsSent", R.string.FriendRequestsSent));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
            showDialog(progressDialog);
            getContactsController().requestFriend(user, new ActionCallback() {
                @Override
                public void onResult(final Object... args) {
                    final Boolean isError = (Boolean) args[0];
                    // A true args[0] marks the request as sent. The add-contact row is then
                    // refreshed so it reflects friendRequestSent.
                    if (isError) {
                        AndroidUtilities.showCenterToast(LocaleController.getString("FriendRequestsSent", R.string.FriendRequestsSent));
                        friendRequestSent = true;
                        if (adapter != null) {
                            adapter.notifyItemChanged(addContactRow);
                        }
                        progressDialog.dismissSafely();
                    }
                }
            });
        }
    }

    private ViewGroup getCurrentTabView() {
        // The selected tab must index into pages. With no pages the bound is -1, and no page is
        // returned for a selected index of 0 or more.
        if (headerLayout2 != null && headerLayout2.tabLayout.getSelectedTabPosition() <= pages.size() - 1) {
            return pages.get(headerLayout2.tabLayout.getSelectedTabPosition());
        }
        return null;
    }

    private void updatePrivacySetting(Contact.PrivateSetting.Builder builder) {
        getMomentsController().updatePrivateSetting(builder, dm -> onSettingsUpdated(dm), new IgnoreErrorListener());
    }

    private void loadMoments() {
        getMomentsController().loadUserMoments(userId, true, true, 0, 1, new d8.l_2<List<MomentDM>, Unit>() {
            @Override
            public Unit invoke(List<MomentDM> list) {
                // canAddToContacts follows whether the user has any moment. The row set may
                // change, so rows are rebuilt and the whole list is refreshed.
                if (list.size() > 0) {
                    canAddToContacts = true;
                } else {
                    canAddToContacts = false;
                }
                updateRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        }, e -> handleLoadError(e));
    }

    private TLRPC.FileLocation getUserInfoNoCache() {
        return UserObjectUtils.getPhoto(user, false);
    }

    private boolean isRestrictedUser() {
        // True only for the normal or restricted participant kinds. With no participant it is
        // false.
        return botInfo != null && (botInfo instanceof TLRPC.ChannelParticipantNormal || botInfo instanceof TLRPC.ChannelParticipantRestricted);
    }

    public  static void ignoreError(Throwable th) {}

    /**
     * Both photo variants must exist and the user must not be deleted.
     */
    final boolean hasLoadedUser(){
        return UserObjectUtils.getPhoto(user, false) != null
                && UserObjectUtils.getPhoto(user, true) != null
                && !UserObjectUtils.isDeleted(user);
    }

}
