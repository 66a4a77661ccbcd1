package org.normebex.ui.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.e_2;

import java.util.ArrayList;

import app.messenger.client.res.R;
import eightbitlab.com.blurview.g_2;
import eightbitlab.com.blurview.h_2;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.StatusTextCell;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.dialog.CustomDialog;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.moment.messenger.MomentController;
import org.normebex.ui.nearby.view.ReplyPopupView;
import org.normebex.ui.nearby.view.ReplyPopupView.ReplyPopupItem;
import org.normebex.ui.ChatFragment2;

/**
 * Profile screen for one user. It builds the header, action buttons, notification and call sheets,
 * sharing, a copy popup and search, and listens to NotificationCenter as a delegate.
 */
public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    boolean isFullyLoaded;

    private BottomSheet actionBarMenuItem;
    private h_2 blurView;
    private g_2 blurContainer;
    private StatusTextCell statusCell;
    private ProfileBackgroundView headerView;
    private LinearLayout footerLayout;
    private ActionButtonsView optionsLayout;
    private int actionBarHeight2;
    private int maxSubtitleWidth;
    private ActionBarMenuItem actionBar2;
    private TextView titleView;
    private TextView subtitleView;
    private TextView badgeView;
    private TextView bioView;
    private LinearLayout headerLayout;
    private boolean hasProfileOptions;


    int animationStyle;
    private int currentColor;
    float animFraction;
    private int cacheTimeout;
    private int editNoteRow;

    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private PopupWindow popupWindow;
    private int db;
    private int x1;
    private int y1;

    private int id = AndroidUtilities.dp(7);

    private TLRPC.ChannelParticipant botInfo;
    private boolean isAdmin;
    private int pendingAction;
    private boolean hasDialog;
    private float[] animValues = new float[]{0.0F, 1.0F};
    private Context context;
    ProfileAdapter adapter;
    boolean isLoaded;
    private Point screenSize;
    private int userId;
    private TLRPC.User user;
    private TLRPC.ChatParticipant userInfo;
    private int colorPrimary;
    private boolean needsReload;


    /**
     * Shares a link to the user's public username through the system chooser, with request code
     * 500. Any exception is logged and the share is dropped.
     */
    private void shareProfile() {
        try {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The full profile is looked up only when userInfo is set, so a missing userInfo
            // always falls through to the link-only text.
            TLRPC.UserFull userFull = userInfo != null ? getMessagesController().getUserFull(userInfo.user_id) : null;
            // If there is no bio, only the link is sent. If there is a bio, it comes before the
            // link, separated by one space.
            if (userInfo == null || userFull == null || TextUtils.isEmpty(userFull.about)) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format("https://" + MessagesController.shareHost + "/%s", user.username));
            } else {

                intent.putExtra(Intent.EXTRA_TEXT, String.format("%s https://" + MessagesController.shareHost + "/%s", userFull.about, user.username));
            }
            startActivityForResult(Intent.createChooser(intent, LocaleController.getString("BotShare", R.string.BotShare)), 500);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private void loadUserInfo() {
        getProfileLoader().loadProfile(
                getUserConfig().getClientUserId(),
                this::updateSettings,
                this::applySettings,
                d -> logError(d)
        );
    }

    private void showDialogPicker() {
        DialogsActivity db_ = new DialogsActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogsType", 3);
        db_.setArguments(bundle);
        db_.setDelegate(this::sendToDialogsForUser);
        presentFragment(db_);
    }

    /**
     * Expects blurContainer to be set already, since the blur view binds to it here. The title's
     * max width comes from currentColor, which updateScreenSize computes.
     */
    private void buildHeaderViews(Context context, FrameLayout frameLayout) {
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        // A pivot at the top-left corner makes scaling the title shrink it toward that corner.
        titleView.setPivotX(0);
        titleView.setPivotY(0);
        titleView.setSingleLine();
        titleView.setMaxWidth(currentColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        bioView = new TextView(context);
        bioView.setEllipsize(TextUtils.TruncateAt.END);
        bioView.setTextColor(Theme.getColor("actionBarDefaultIcon"));
        bioView.setMaxLines(1);
        bioView.setVisibility(View.GONE);

        subtitleView = new TextView(context);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView.setTextSize(12);
        subtitleView.setMaxLines(1);

        badgeView = new TextView(context);
        badgeView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView.setTextColor(Theme.getColor("key_star_sign_text"));
        badgeView.setTextSize(9);
        badgeView.setMaxLines(1);
        badgeView.setVisibility(View.GONE);

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        blurView = new h_2(context);
        blurView.i(blurContainer).c(10f).e(true);
        blurView.setVisibility(View.GONE);
        // FrameLayout draws later children on top, so the blur and action buttons added here sit
        // beneath headerLayout, which is added last.
        frameLayout.addView(blurView, LayoutHelper.createFrame(-1, -2));

        frameLayout.addView(optionsLayout = new ActionButtonsView(getContext()), LayoutHelper.createFrame(-1, 90));

        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER_VERTICAL);

        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only bioView gets these 5dp side margins, which space it from the subtitle before it and
        // the badge after it.
        lp.setMargins(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);

        footerLayout.addView(subtitleView);
        footerLayout.addView(bioView, lp);
        footerLayout.addView(badgeView);

        statusCell = new StatusTextCell(context);
        statusCell.setVisibility(View.GONE);

        headerLayout.addView(titleView, LayoutHelper.createFrame(-2, -2));
        headerLayout.addView(footerLayout, LayoutHelper.createFrame(-2, -2));
        headerLayout.addView(statusCell, LayoutHelper.createFrame(-2, -2, Gravity.TOP, 0, 2, 0, 0));

        frameLayout.addView(headerLayout, LayoutHelper.createLinear(-2, -2));
    }

    private void addOverlayView(Context context, FrameLayout frameLayout) {
        frameLayout.addView(headerView = new ProfileBackgroundView(context));
    }

    private void openDialog(long did) {
        AndroidUtilities.openDialogById(currentAccount, getParentActivity(), did);
    }

    /**
     * The menu is built on the first call only. Later calls reuse the same window and just show it
     * again at the new spot.
     */
    private void showCopyPopup(@NonNull View v, int left, int top, String text) {

        if (popupWindow == null) {
            popupWindow = MomentController.getInstance().showMenu(context, new MomentController.MenuItem[]{
                            new MomentController.MenuItem(0, LocaleController.getString("", R.string.Copy))
                    },
                    new MomentController.MenuCallback() {
                        @Override
                        public void onItemClick(int id) {
                            popupWindow.dismiss();
                            if (!AndroidUtilities.isNotEmpty(text)) {
                                return;
                            }
                            SnackView.Snack.show(fragmentView, LocaleController.getString("userNameCopied", R.string.userNameCopied),
                                    SnackView.Type.COPY_TEXT);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    },
                    1
            );
        }

        // Shown 100dp above and left of the given point.
        popupWindow.showAtLocation(v, Gravity.TOP, left - AndroidUtilities.dp(100),
         top - AndroidUtilities.dp(100));
    }

    private void updateScreenSize() {
        Point point = new Point();
        getParentActivity().getWindowManager().getDefaultDisplay().getSize(point);
        screenSize = point;
        // isFullyLoaded is true in landscape, where width exceeds height.
        isFullyLoaded = point.x > point.y;
        // For example, a 1080px-wide screen at density 3 gives 1080 - 300 = 780px for the title
        // and 1080 - 495 = 585px for the subtitle.
        currentColor = AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(100);
        maxSubtitleWidth = AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(165);
    }


    /**
     * Sheet for muting notifications for a chosen span. OK saves the span in seconds through
     * setDialogNotifications, and Cancel only closes the sheet.
     */
    private void showCustomNotificationsSheet() {
        BottomSheet.AlertDialogBuilder m_ = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);
        actionBarMenuItem = m_.create();
        actionBarMenuItem.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public void onShow() {
                // Each time the sheet opens, it restores full option opacity and clears isAdmin
                // and pendingAction.
                setOptionsAlpha(1);
                isAdmin = false;

                pendingAction = 0;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        LinearLayout layout = new LinearLayout(getParentActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup group = new RelativeLayout(getParentActivity());
        layout.addView(group, LayoutHelper.createLinear(-1, -2));

        TextView view = new TextView(getParentActivity());
        view.setLines(1);
        view.setSingleLine(true);
        view.setText(LocaleController.getString("Cancel", R.string.Cancel));
        view.setTextColor(Theme.getColor("divider"));
        view.setTextSize(1, 16f);
        view.setOnClickListener((v) -> {
            actionBarMenuItem.dismiss();
        });

        group.addView(view, LayoutHelper.createRelative(-2, -2, 20, 10, 0, 0, 9));
        TextView view1 = new TextView(getParentActivity());
        view1.setLines(1);
        view1.setSingleLine(true);
        view1.setText(LocaleController.getString("OK", R.string.OK));
        view1.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        view1.setTextSize(1, 16f);
        view1.setOnClickListener((v) -> {
            actionBarMenuItem.dismiss();
            // cacheTimeout is only updated when the slider moves. If the user never touches it,
            // this sends whatever value it last held.
            getMessagesController().setDialogNotifications(userId, cacheTimeout);
            optionsLayout.updateButton(0);
        });

        group.addView(view1, LayoutHelper.createRelative(-2, -2, 0, 10, 20, 0, 11));
        TextView view2 = new TextView(getParentActivity());
        view2.setLines(1);
        view2.setSingleLine(true);
        view2.setText(LocaleController.getString("CustomNotifications", R.string.CustomNotifications));
        view2.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        view2.setTextSize(1, 16f);
        group.addView(view2, LayoutHelper.createRelative(-2, -2, 0, 10, 0, 0, 14));
        View view3 = new View(getParentActivity());
        view3.setBackgroundColor(Theme.getColor("divider"));
        layout.addView(view3, LayoutHelper.createLinear(-1, 1, 0.0f, 20.0f, 0.0f, 0.0f));
        TextView view4 = new TextView(getParentActivity());
        view4.setSingleLine(false);
        view4.setText(LocaleController.getString("CustomizeDescription", R.string.CustomizeDescription));
        view4.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view4.setTextSize(1, 16f);
        layout.addView(view4, LayoutHelper.createLinear(-2, -2, 1, 20, 30, 20, 0));
        // A new RelativeLayout for the row of range labels below the description. The first row is
        // already attached to layout.
        group = new RelativeLayout(getParentActivity());

        TextView view5 = new TextView(getParentActivity());
        view5.setText("1" + LocaleController.getString("Hour", R.string.Hour));
        view5.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view5.setTextSize(1, 13f);
        group.addView(view5, LayoutHelper.createRelative(-2, -2, 20, 40, 0, 0, 9));

        TextView view6 = new TextView(getParentActivity());
        view6.setText("7" + LocaleController.getString("Day", R.string.Day));
        view6.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view6.setTextSize(1, 13f);
        group.addView(view6, LayoutHelper.createRelative(-2, -2, 0, 40, 20, 0, 11));

        layout.addView(group, LayoutHelper.createLinear(-1, -2));

        TextView a = new TextView(getParentActivity());
        a.setLines(1);
        a.setSingleLine(true);
        a.setText("1 " + LocaleController.getString("Hour", R.string.Hour));
        a.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        a.setTextSize(1, 16f);
        SeekBarView ql1 = new SeekBarView(getParentActivity());
        ql1.setColors(Theme.getColor("player_progressBackground"), Theme.getColor("key_day007ee5_nightd2d2d2"));
        ql1.setSize(16f, 12f);
        ql1.setReportChanges(true);
        // The first half of the slider picks 1-24 hours, the second half 1-7 days; the result is kept in seconds.
        ql1.setDelegate((p) -> {
            int duration;
            if (p < 0.5f) {
                // For example, p = 0 gives 1 hour (3600 s), and p = 0.25 gives (int) 11.5 + 1 = 12
                // hours (43200 s).
                duration = (int) (p * 23 * 2) + 1;
                a.setText(e_2.a(duration, " ").append(LocaleController.getString("Hour", R.string.Hour)).toString());
                cacheTimeout = duration * 60 * 60;
            } else {
                // For example, p = 0.5 gives 1 day (86400 s), p = 0.75 gives 4 days, and p = 1.0
                // gives (int) 6 + 1 = 7 days (604800 s).
                duration = (int) ((p - 0.5f) * 6 * 2) + 1;
                a.setText(e_2.a(duration, " ").append(LocaleController.getString("Day", R.string.Day)).toString());
                cacheTimeout = duration * 24 * 60 * 60;
            }
        });

        layout.addView(ql1, LayoutHelper.createLinear(-1, 50, 20f, 20f, 20f, 0f));
        layout.addView(a, LayoutHelper.createLinear(-2, -2, 1, 0, 15, 0, 10));
        m_.setView(layout);
        actionBarMenuItem.show();
    }


    // Type 0 lists the call options, type 1 the overflow actions of the options layout.
    private void showActionSheet(int id) {
        BottomSheet.AlertDialogBuilder m_ = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);

        actionBarMenuItem = m_.create();

        ArrayList<ReplyPopupItem> info = new ArrayList<>();
        GradientDrawable roundBottom = new GradientDrawable();
        // Radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only the two
        // top corners are rounded.
        roundBottom.setCornerRadii(new float[]{
                AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                0, 0, 0, 0 });
        roundBottom.setColor(Theme.getColor("discoveryItemBackground"));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Theme.getColor("discoveryItemBackground"));

        if (id == 0) {
            info.add(new ReplyPopupItem(
                    LocaleController.getString("ChatVoiceCall", R.string.ChatVoiceCall),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    roundBottom,
                    1
            ));
            info.add(new ReplyPopupItem(
                    LocaleController.getString("videoCall", R.string.videoCall),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    2
            ));
            // An empty item spaces the action rows apart from the Cancel row.
            info.add(new ReplyPopupItem(""));
            info.add(new ReplyPopupItem(
                    LocaleController.getString("Cancel", R.string.Cancel),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    -1
            ));
        } else if (id == 1) {
            // i starts at 1 so the first row shown takes the top-rounded background and every
            // later row takes the square one.
            int i = 1;
            ArrayList<Integer> ids = optionsLayout.getOverflowIds();
            for (int p : ids) {
                // Overflow id 3 is never listed in this sheet.
                if (p == 3) {
                    continue;
                }

                GradientDrawable itemBackground = i == 0 ? drawable : roundBottom;
                info.add(new ReplyPopupItem(
                        getRowTitle(p),
                        ContextCompat.getColor(context, R.color.color007ee5),
                        itemBackground,
                        p
                ));

                i = 0;
            }

            info.add(new ReplyPopupItem(""));
            info.add(new ReplyPopupItem(
                    LocaleController.getString("Cancel", R.string.Cancel),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    Integer.MIN_VALUE
            ));
        } else return;

        ReplyPopupView b_ = new ReplyPopupView(context, info);
        b_.setDelegate((view, action, uaf) -> onMediaOptionSelected(id, view, action, uaf));
        m_.setView(b_);
        // The sheet cannot be cancelled or closed by an outside touch, so it closes only through
        // its own items.
        m_.setCancelable(false);
        m_.setCanceledOnTouchOutside(false);
        actionBarMenuItem.setDimmed(false);
        actionBarMenuItem.setShowOnTop(true);
        showDialog(actionBarMenuItem);
    }

    private void loadChatInfo() {
        // The stack is scanned from the bottom, and the first ChatFragment2 found supplies the
        // chat. Its encrypted chat id, if it has one, is stored in colorPrimary.
        ArrayList<BaseFragment> fragments = getParentLayout().fragmentStack;
        TLRPC.Chat chat = null;
        for (int i = 0; i < fragments.size(); ++i) {
            BaseFragment fragment = fragments.get(i);
            if (fragment instanceof ChatFragment2) {
                ChatFragment2 chatFragment = (ChatFragment2) fragment;
                chat = chatFragment.getCurrentChat();
                if (chatFragment.getEncryptedChat() != null) {
                    colorPrimary = chatFragment.getEncryptedChat().id;
                }
                break;
            }
        }

        // hasDialog is set before the early return, so it reflects whether a chat was found even
        // when no load follows.
        hasDialog = chat != null;
        // The full chat info is fetched only when a chat was found and botInfo is still unset.
        if (chat == null || botInfo != null) {
            return;
        }

        getMessagesController().loadFullChatInfo(chat, user, (chatParticipant, error) -> {
            onFullInfoReceived(chatParticipant, error);
        });
    }

    /**
     * Rebuilds the popup rows from the current overflow ids before showing the menu, so removed or
     * added buttons are reflected each time.
     */
    private void applyNotificationSettings(ActionButtonsView.ActionButton button) {
        popupLayout.removeInnerViews();
        hasProfileOptions = false;

        ArrayList<Integer> ids = optionsLayout.getOverflowIds();
        for (int i : ids) {
            if (i == 3) {
                continue;
            }

            int idx = ids.indexOf(i);
            // Position is taken in the full id list, including the skipped id 3. With duplicate
            // ids, indexOf returns the first occurrence.
            boolean needSeparator = idx != ids.size() - 1;

            addActionRow(i, needSeparator);
        }

        showActionMenu(button);
    }

    private void onEncryptedChatCreated(Object[] os) {
        // The observer is removed before closeChats is posted, so this fragment does not get its
        // own notification.
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        // os[0] must be a TLRPC.EncryptedChat, and its id opens the secret chat screen.
        TLRPC.EncryptedChat encryptedChat = (TLRPC.EncryptedChat) os[0];
        Bundle bundle = new Bundle();
        bundle.putInt("enc_id", encryptedChat.id);
        presentFragment(new ChatFragment2(bundle), true);
    }

    private void setupSearch() {
        // An existing search view is reused: shown again with its previous text cleared instead of
        // being created anew.
        if (actionBar.getSearchView() == null) {
            actionBar.showSearch(LocaleController.getString("", R.string.Search), new SearchView.SearchCallback() {
                @Override
                public void onLabelShown() {
                    pauseCurrentTab();
                }

                @Override
                public void onCancelClicked() {
                    refreshCurrentTab();

                    hideSearchBar();
                }

                @Override
                public void onSearchTextChanged(String term) {
                    setCurrentTabText(term);
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().clearSearch();
        }

        resumeCurrentTab();
        actionBar.getSearchView().focusAndShowKeyboard();
        // The header and title are hidden while searching so the search field takes their place.
        headerLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    public static void presentDialog(UserProfileActivity activity, CustomDialog dialog, Long value) {
        activity.showDialog(dialog);
    }

    private void updateAnimation(ValueAnimator va) {
        animFraction = va.getAnimatedFraction();
        // With animValues of 0 and 1, the interpolated value equals the animator's fraction. For
        // example, 0.4 yields 0.4.
        applyTransition(AndroidUtilities.lerp(animValues, animFraction));
    }
}
