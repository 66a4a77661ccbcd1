/*
 * Shows a profile screen for one user or bot: a collapsing header with avatar, name and status
 * sits over a list of setting rows, and floating action buttons trade places with action bar menu
 * items as the list scrolls. onFragmentCreate reads the arguments, caches the user and registers
 * notification observers; createView then builds the view tree over that state. updateRowPositions
 * assigns the row indexes that the adapter, the click handlers and the notification handlers all
 * compare positions against. Scrolling turns the first row's top into headerOffset in
 * updateScrollOffset, and updateHeaderLayout scales and moves every header view from that single
 * value. Controller notifications refresh the cached user, the menu, the rows and the header text,
 * and onFragmentDestroy removes the observers again.
 */
package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarMenu;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.SimpleTextView;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.BotSquare.db.BotSquareData;
import org.normebex.ui.BotSquare.BotSquareRepository;
import org.normebex.ui.Cells.EmptyCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.ItemCellView;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.Contact.ContactInfo;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.IgnoreErrorListener;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.ProfileEditFragment;
import org.normebex.ui.SharedMediaActivity;
import org.normebex.ui.UserEditActivity;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.NotificationListener;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.moment.db.dbmodel.SettingDM;
import org.normebex.ui.moment.util.RxSchedulers;
import org.normebex.ui.nearby.NearbyManager;
import org.normebex.ui.walletactivities.WalletActivity;

import srv.contact.Contact;

import w260fk.n922gf.e19tb.df20c.R;

@SuppressWarnings("unchecked")
public class BotProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView listView;
    private BotProfileAdapter adapter;
    private BackupImageView avatarView;
    private SimpleTextView nameView;
    private ActionButtonsLayout actionButtons;
    private TextView statusView;
    private ScrollBackgroundView backgroundView;
    private LinearLayout titleContainer;
    private ImageView starIcon;
    private AvatarDrawable avatarDrawable;
    private LinearLayoutManager layoutManager;
    /**
     * True while a forward transition with the custom animation runs; updateScrollOffset then
     * ignores the list position and updateHeaderLayout leaves the list's top margin untouched.
     */
    private boolean transitioning;
    /**
     * Set when full user info arrives during a transition, so onTransitionAnimationEnd rebuilds
     * the menu once the animation is over.
     */
    private boolean pendingRefresh;
    private ActionBarMenuItem addItem;
    private ActionBarMenuItem callItem;
    private ActionBarMenuItem editItem;
    private ActionBarMenuItem chatItem;
    /**
     * Only enableAnimations sets this, and only outside power-save mode with the view_animations
     * preference on; while it is false onCustomTransitionAnimation returns null.
     */
    private boolean animationsEnabled;
    /**
     * Starts true, so the first opening may use the custom transition before any scroll offset has
     * been measured.
     */
    private boolean hasScrolledHeader = true;
    /**
     * Read in onResume; nothing in this class clears it, so nearby data is refreshed on each
     * resume.
     */
    private boolean shouldRefreshNearby = true;

    /**
     * Row indexes below are assigned by updateRowPositions; -1 means the row is absent, a value no
     * adapter position can match.
     */
    private int shareContactRow;

    private int addToGroupRow;

    private int sharedMediaRow;
    /**
     * Offset the custom transition animates to or from: dp(90) when opening, the offset at that
     * moment when closing.
     */
    private int headerOffsetLimit;
    /**
     * Height of the final spacer row; starts at dp(7) and is only ever raised, by
     * updateHeaderLayout, to headerOffset plus dp(7).
     */
    private int bottomPadding = AndroidUtilities.dp(7);
    private int walletRow;

    /**
     * Menu ids dispatched by the action bar listener in createView, where -1 is the back button.
     */
    private static final int MENU_ADD_CONTACT = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_CALL = 3;
    private static final int MENU_CHAT = 4;
    private static final int MENU_MORE = 5;
    private static final int MENU_SHARE = 6;
    private static final int MENU_ADD_SHORTCUT = 7;

    private int usernameRow;
    private int notificationsRow;
    private int blockRow;

    /**
     * Read from the user_id argument; onFragmentCreate refuses to open the screen when it is 0.
     */
    private int userId;
    /**
     * True for the signed-in account's own profile; updateRowPositions then builds only a single
     * spacer row.
     */
    private boolean isSelf = false;
    /**
     * Filled asynchronously by loadUserFullInfo; supplies the country code and flag shown in the
     * status line.
     */
    private AuthTypes.UserFull userFullInfo;
    /**
     * Replaced by userInfoDidLoad for this user; shareBot uses its user_id to look up the about
     * text.
     */
    private TLRPC.ChatParticipant userFull;

    private boolean isBot;

    /**
     * Star state flipped at once by the star row and flipped back when userProfileChanged reports
     * a failure.
     */
    private boolean starredFriend = false;

    /**
     * A non-zero value adds the ban bar at the bottom and loads this user's participant record in
     * that chat.
     */
    private int banChatId;
    /**
     * Set by the participant callbacks; its banned_rights prefill ChatRightsEditor from the ban
     * bar.
     */
    private TLRPC.ChannelParticipant participant;
    private int removeContactRow;
    private int aboutRow;
    /**
     * Cached user, re-read from MessagesController on several notifications; some code reads this
     * field while other code fetches by userId again.
     */
    private TLRPC.User user;
    /**
     * Optional dialog id; when non-zero it locates the encrypted chat and is used instead of
     * userId for mute state and shared media.
     */
    private long dialogId;
    /**
     * Looked up from the high 32 bits of dialogId; adds the lock drawable beside the name and the
     * new-message observer.
     */
    private TLRPC.EncryptedChat encryptedChat;
    /**
     * Adapter size computed by updateRowPositions, spacer rows included.
     */
    private int itemCount = 0;
    /**
     * Backing value of the animationProgress property that the transition's ObjectAnimator drives.
     */
    private float animationProgress;

    /**
     * From the privateBanned argument; hides the add, call and chat menu items and the floating
     * buttons.
     */
    private boolean privateBanned;
    /**
     * Mirrors whether blockedUsers contains userId; refreshed by blockedUsersDidLoad, not by the
     * block row click itself.
     */
    private boolean blocked;
    /**
     * Pixels the header is expanded, from 0 (collapsed under the action bar) to dp(90) (fully
     * open); every header view's scale and position is derived from it.
     */
    private int headerOffset;

    private SettingDM settingsModel;
    private int starRow;

    private int searchRow;

    /**
     * Private-setting builder that onResume sends while the field is non-null; it is created empty
     * together with the field.
     */
    Contact.PrivateSetting.Builder pendingSettingsBuilder = Contact.PrivateSetting.newBuilder();

    /**
     * Initialize constructor
     *
     * @param bundle fragment arguments
     */
    public BotProfileActivity(Bundle bundle) {
        super(bundle);
    }

    /**
     * Lets PhotoViewer open from and close back into the header avatar; it answers only for the
     * user's current big photo.
     */
    private PhotoViewer.PhotoViewerProvider photoViewerProviderField = new PhotoViewer.EmptyPhotoViewerProvider() {

        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                FileLog.d("fileLocation is null");
                return null;
            }

            TLRPC.User user = null;
            if (userId != 0) {
                user = getMessagesController().getUser(userId);
            }
            TLRPC.FileLocation photoBig = null;
            if (user != null && user.photo != null && user.photo.photo_big != null) {
                photoBig = user.photo.photo_big;
            }

            // A location matches only when local_id, volume_id and dc_id all equal the current big
            // photo; any other location returns null.
            if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                // Window coordinates of the avatar give the viewer its on-screen start position.
                int[] coords = new int[2];
                avatarView.getLocationInWindow(coords);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = coords[0];
                object.viewY = coords[1];
                object.parentView = avatarView;
                object.imageReceiver = avatarView.getImageReceiver();
                if (userId != 0) {
                    object.dialogId = userId;
                }
                object.thumb = object.imageReceiver.getThumbBitmap();
                FileLog.d("object.thumb:" + object.thumb);
                object.size = -1;
                // Radius and scale carry the avatar's current round corners and header zoom, which
                // ranges from 1 up to about 1.43.
                object.radius = avatarView.getImageReceiver().getRoundRadius();
                object.scale = avatarView.getScaleX();
                return object;
            } else {
                FileLog.d("photoBig is null");
            }
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
            // Makes the avatar image visible again; updateHeaderText hides it while the viewer is
            // showing the same big photo.
            avatarView.getImageReceiver().setVisible(true, true);
        }
    };

    public static void ignoreThrowable(Throwable throwable) {
        /* do nothing */
    }

    /**
     * Applies one scale and alpha to the call, add and chat menu items. Callers pass 1 - val/0.65
     * for val below 0.65, else 0, where val is headerOffset over dp(90): val 0 (collapsed) gives
     * 1, val 0.325 gives 0.5, and val 0.65 or more hides the items. The editItem is not scaled
     * here.
     */
    private void updateButtonsScale(final float val) {

        if (callItem != null) {
            callItem.setScaleX(val);
            callItem.setScaleY(val);
            callItem.setAlpha(val);
        }

        if (addItem != null) {
            addItem.setScaleX(val);
            addItem.setScaleY(val);
            addItem.setAlpha(val);
        }

        if (chatItem != null) {
            chatItem.setScaleX(val);
            chatItem.setScaleY(val);
            chatItem.setAlpha(val);
        }

        // Exactly 1 happens only when headerOffset is 0; the springs then start from 0.9 with
        // damping 0.3, so the items overshoot briefly before settling at full size.
        if (val == 1) {

            if (addItem != null) {
                SpringAnimation anim1 = new SpringAnimation(addItem, SpringAnimation.SCALE_X, 1);
                anim1.setStartValue(0.9f).setStartVelocity(1.1f);
                anim1.getSpring().setDampingRatio(0.3f);
                anim1.start();

                SpringAnimation anim2 = new SpringAnimation(addItem, SpringAnimation.SCALE_Y, 1);
                anim2.setStartValue(0.9f).setStartVelocity(1.1f);
                anim2.getSpring().setDampingRatio(0.3f);
                anim2.start();
            }

            if (callItem != null) {
                SpringAnimation anim1 = new SpringAnimation(callItem, SpringAnimation.SCALE_X, 1);
                anim1.setStartValue(0.9f).setStartVelocity(1.1f);
                anim1.getSpring().setDampingRatio(0.3f);
                anim1.start();

                SpringAnimation anim2 = new SpringAnimation(callItem, SpringAnimation.SCALE_Y, 1);
                anim2.setStartValue(0.9f).setStartVelocity(1.1f);
                anim2.getSpring().setDampingRatio(0.3f);
                anim2.start();
            }

            if (chatItem != null) {
                SpringAnimation anim3 = new SpringAnimation(chatItem, SpringAnimation.SCALE_X, 1);
                anim3.setStartValue(0.9f).setStartVelocity(1.1f);
                anim3.getSpring().setDampingRatio(0.3f);
                anim3.start();

                SpringAnimation anim4 = new SpringAnimation(chatItem, SpringAnimation.SCALE_Y, 1);
                anim4.setStartValue(0.9f).setStartVelocity(1.1f);
                anim4.getSpring().setDampingRatio(0.3f);
                anim4.start();
            }
        }
    }


    /**
     * Derives headerOffset from the list: the top of the first child starts at dp(90) because of
     * the list's top padding and falls toward 0 as rows scroll up under the header.
     */
    private void updateScrollOffset() {
        // Skipped during a transition so the offset driven by setAnimationProgress is not
        // overwritten by the list position.
        if (listView.getChildCount() <= 0 || transitioning) {
            return;
        }
        View child = listView.getChildAt(0);
        RecyclerListView.Holder holder = (RecyclerListView.Holder) listView.findContainingViewHolder(child);
        int newOffset = child.getTop();
        // Any first row other than position 0, or a row already above the padding, means the
        // header is fully collapsed.
        if (newOffset < 0 || holder == null || holder.getAdapterPosition() != 0) {
            newOffset = 0;
        }

        if (headerOffset != newOffset) {
            headerOffset = newOffset;
            // The background strip's painted height follows headerOffset, so it has to be redrawn.
            backgroundView.invalidate();

            if (animationsEnabled) {
                // hasScrolledHeader is only tracked when animations are enabled. It decides
                // whether onCustomTransitionAnimation runs the custom transition.
                hasScrolledHeader = headerOffset != 0;
            }

            updateHeaderLayout();
        }
    }


    /**
     * 初始化ActionBar的Menu操作按钮
     */
    private void updateActionButtons() {
        // Clears and rebuilds the menu on every call, so it can be run again whenever the user,
        // block state or full info changes.
        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();

        if (userId != 0) {
            if (user == null) {
                // Without a cached user the menu stays empty.
                return;
            }
            // Other users get add (when neither a contact nor a bot), call (when full info reports
            // calls available) and chat, all suppressed by privateBanned; contacts also get edit.
            // The own profile gets only chat.
            if (getUserConfig().getClientUserId() != userId) {

                if (!privateBanned) {
                    //如果不是机器人或者所添加的用户
                    if (!user.contact && !user.bot) {
                        addItem = menu.addItem(MENU_ADD_CONTACT, R.drawable.btn_personallist_add_b);
                    }

                    TLRPC.UserFull userFull = getMessagesController().getUserFull(userId);

                    if (userFull != null && userFull.phone_calls_available) {
                        callItem = menu.addItem(MENU_CALL, R.drawable.btn_personallist_call_b);
                    }

                    chatItem = menu.addItem(MENU_CHAT, R.drawable.btn_personallist_chat_b);
                }

                if (user.contact) {
                    editItem = menu.addItem(MENU_EDIT, R.drawable.btn_personallist_edit);
                }
            } else {
                chatItem = menu.addItem(MENU_CHAT, R.drawable.btn_personallist_chat_b);
            }

            //获取缩放大小
            float val = (float) headerOffset / AndroidUtilities.dp(90);
            // Same mapping as updateHeaderLayout, so freshly created items start at the scale the
            // header already implies: headerOffset dp(90) gives 0, headerOffset 0 gives 1.
            if (val < 0.65f) {
                val = 1 - (val / 0.65f);
            } else {
                val = 0;
            }
            //设置动画大小
            updateButtonsScale(val);

            // Bots also get an overflow menu with share and home-screen shortcut entries.
            if (user.bot) {
                ActionBarMenuItem item = menu.addItem(MENU_MORE, R.drawable.ic_ab_other);
                item.addSubItem(MENU_SHARE, LocaleController.getString("Share", R.string.Share));
                item.addSubItem(MENU_ADD_SHORTCUT, LocaleController.getString("addToMainScreen", R.string.AddToBMainPage));
            }
        }
    }

    /**
     * 初始化头部信息
     */
    @SuppressLint("SetTextI18n")
    private void updateHeaderText() {
        // Until createView has built the header views this does nothing.
        if (avatarView == null || nameView == null) {
            return;
        }

        String newString = null;
        // Some connection states replace the status text: 2 waiting for network, 1 connecting, 5
        // updating, 4 connecting to proxy; any other state keeps the user's own status.
        int connectionState = getConnectionsManager().getConnectionState();
        if (connectionState == 2) {
            newString = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
        } else if (connectionState == 1) {
            newString = LocaleController.getString("Connecting", R.string.Connecting);
        } else if (connectionState == 5) {
            newString = LocaleController.getString("Updating", R.string.Updating);
        } else if (connectionState == 4) {
            newString = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
        }


        if (userId != 0) {
            TLRPC.User user = getMessagesController().getUser(userId);
            // A user missing from the cache still gets a header layout pass before returning.
            if (user == null) {
                scheduleHeaderUpdate();
                return;
            }

            TLRPC.FileLocation photoBig = null;
            TLRPC.FileLocation photo = null;
            if (user.photo != null) {
                photoBig = user.photo.photo_big;
                photo = user.photo.photo_small;
            }

            avatarDrawable.setInfo(user);
            avatarView.setImage(photo, "50_50", avatarDrawable);
            String newName = UserObjectUtils.getFullName(user);
            String newStatus;
            // The own profile and ordinary users show presence text; bots show an official-bot
            // label when verified and a generic bot label otherwise. The bot test reads the field,
            // the rest the freshly fetched user.
            if (user.id == getUserConfig().getClientUserId()) {
                newStatus = UserObjectUtils.getStatusText(currentAccount, user).toString();
            } else if (this.user.bot) {
                if (user.verified) {
                    newStatus = LocaleController.getString("OfficialBot", R.string.OfficialBot);
                } else {
                    newStatus = LocaleController.getString("robot", R.string.ChatRobot);
                }
            } else {
                //更新好友状态
                newStatus = UserObjectUtils.getStatusText(currentAccount, user).toString();
            }

            if (!nameView.getText().equals(newName)) {
                nameView.setText(newName);
            }


            // The region prefix comes from the full info's country code when present, else from
            // the country matched to the first parsed phone number; bots never show it.
            CharSequence profilePhone = null;
            String[] array = AndroidUtilities.parsePhoneNumbers(user.phone);
            String region = null;
            if (array != null && array.length > 0) {
                if (userFullInfo != null && userFullInfo.userDetailInfo != null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getCountryCode())) {
                    region = userFullInfo.userDetailInfo.getCountryCode();
                } else {
                    ContactInfo contactInfo = AndroidUtilities.findCountryByCode(array[0]);
                    if (contactInfo != null) {
                        region = contactInfo.getName();
                    }
                }
                if (!TextUtils.isEmpty(region) && !this.user.bot) {
                    profilePhone = Emoji.replaceEmoji(AndroidUtilities.sanitizeName(region), statusView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                }
            }

            // The status line is the region, a space when a region exists, then either the
            // connection text or the status; for example with a region and state 1 it reads
            // region, space, the Connecting string.
            SpannableStringBuilder statusBuilder = new SpannableStringBuilder(profilePhone != null ? profilePhone : "");
            if (newString != null) {
                statusBuilder.append(profilePhone != null ? " " : "").append(newString);
            } else {
                // The status is appended only when the view's current text differs from it.
                if (!statusView.getText().equals(newStatus)) {
                    statusBuilder.append(profilePhone != null ? " " : "").append(newStatus);
                }
            }

            statusView.setText(statusBuilder);

            Drawable localVerifiedDrawable = null;
            Drawable localEncryptDrawable = null;
            // The lock icon marks an encrypted chat; the verified badge goes to verified users, to
            // bots whose id is a multiple of 1000 and to one fixed id.
            if (encryptedChat != null) {
                localEncryptDrawable = Theme.encryptedDrawable;
            }
            if (user.verified || this.user.bot && this.user.id % 1000 == 0 || this.user.id == 10100822) {
                localVerifiedDrawable = new VerifiedDrawable(Theme.verifiedBgDrawable, Theme.verifiedCheckDrawable);
            }

            nameView.setLeftDrawable(localEncryptDrawable);
            nameView.setRightDrawable(localVerifiedDrawable);
            // The avatar image stays hidden while PhotoViewer is showing this big photo;
            // willHidePhotoViewer turns it back on.
            avatarView.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(photoBig), false);

            // The star beside the title is shown only for starred users; updateHeaderLayout
            // controls its scale.
            starIcon.setVisibility(user.star ? View.VISIBLE : View.GONE);

            // The flag comes from the full info's flag country and is skipped for bots and service
            // users; when the test fails, any flag set earlier stays in place.
            if (userFullInfo != null && userFullInfo.userDetailInfo != null && getParentActivity() != null && !user.bot && !UserObjectUtils.isServiceUser(user)) {
                Drawable flagDrawable = AndroidUtilities.getFlagDrawable(getParentActivity(), userFullInfo.userDetailInfo.getFlagCountry());
                statusView.setCompoundDrawables(flagDrawable, null, null, null);
                statusView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
            }

            // New text can change measured sizes, so the header is laid out again on the next
            // pre-draw.
            scheduleHeaderUpdate();
        }
    }

    /**
     * Runs updateScrollOffset and updateHeaderLayout once just before the next frame, when views
     * have been measured; the listener removes itself, and returning true lets that frame draw.
     * Does nothing before createView has set fragmentView.
     */
    private void scheduleHeaderUpdate() {
        if (fragmentView == null) {
            return;
        }


        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateScrollOffset();
                    updateHeaderLayout();
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return true;
            }
        });
    }

    /**
     * Assigns adapter positions in display order, with spacer positions (view type 0) between
     * groups; every index starts at -1. Example, a non-contact bot with about text and a username,
     * bot_nochats and hasBot false, not special, blockable id: search 0, about 1, username 3, add
     * to group 5, notifications 7, shared media 9, block 11; spacers at 2, 4, 6, 8, 10, 12, 13 and
     * 14; itemCount 15.
     */
    private void updateRowPositions() {
        starRow = -1;
        sharedMediaRow = -1;
        notificationsRow = -1;
        usernameRow = -1;
        walletRow = -1;
        addToGroupRow = -1;
        aboutRow = -1;
        shareContactRow = -1;
        blockRow = -1;
        removeContactRow = -1;
        searchRow = -1;

        itemCount = 0;

        if (userId != 0) {
            if (!isSelf) {
                TLRPC.User user = getMessagesController().getUser(userId);
                // The about row needs bot data from BotSquareRepository with non-empty about text.
                BotSquareData existedBot = BotSquareRepository.Companion.getInstance(classGuid, currentAccount).getBotData(userId);
                boolean username = user != null && !TextUtils.isEmpty(user.username);
                if (this.user != null && this.user.bot && existedBot != null && !TextUtils.isEmpty(existedBot.getAbout())) {
                    // Only when nothing precedes does this leave position 0 free; otherwise no
                    // spacer is added.
                    if (itemCount == 0) {
                        itemCount++;
                    }
                    aboutRow = itemCount++;
                }


                if (username) {
                    // Slot 0 is the search row (or the spacer above the about row), never the username.
                    itemCount++;
                    usernameRow = itemCount++;
                }
                // Like the about row, the wallet row only reserves position 0 when it comes first;
                // after another row it follows directly with no spacer.
                if (UserObjectUtils.isSpecialUser(this.user)) {
                    if (itemCount == 0) {
                        itemCount++;
                    }
                    walletRow = itemCount++;
                }

                // Add to group appears for bots that allow chats and for which hasBot is false.
                if (this.user.bot && !this.user.bot_nochats && !UserObjectUtils.hasBot(currentAccount, this.user.id)) {
                    itemCount++;
                    addToGroupRow = itemCount++;
                }

                if (this.user.contact) {
                    itemCount++;
                    shareContactRow = itemCount++;
                }
                // For bots the notifications row and its trailing spacer come before shared media;
                // other users get notifications after shared media and its spacer.
                itemCount++;
                if (this.user.bot) {
                    notificationsRow = itemCount;
                    itemCount += 2;
                }
                sharedMediaRow = itemCount;
                itemCount += 2;
                if (userId != getUserConfig().getClientUserId()) {
                    if (!this.user.bot) {
                        notificationsRow = itemCount++;
                    }
                }
                // Contacts get the star row directly after the previous row.
                if (user != null && user.contact) {
                    starRow = itemCount++;
                }
                // These id tests are the inverse of the verified-badge tests in updateHeaderText,
                // so those ids get no block row.
                if (!UserObjectUtils.isServiceUser(user) || this.user.bot) {
                    if (this.user.id % 1000 != 0 && this.user.id != 10100822) {
                        blockRow = itemCount;
                        itemCount += 2;
                    }
                }
                if (this.user.contact) {
                    itemCount++;
                    removeContactRow = itemCount++;
                }
                // One spacer after the last group; the increment below adds the final spacer whose
                // height is bottomPadding, the only row on the own profile.
                itemCount++;
                // the search row takes position 0
                searchRow++;
            }
            itemCount++;
        }
    }

    /**
     * 切换屏幕时更新布局内容
     *
     * @param newConfig new Configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Action bar and status bar sizes may differ after a configuration change, so the header
        // is laid out again on the next pre-draw.
        scheduleHeaderUpdate();
    }

    /**
     * Supplies a 180 ms decelerating animation of the animationProgress property. Opening runs 0
     * to 1 with headerOffsetLimit dp(90), so the header grows from collapsed to full; closing runs
     * 1 to 0 from the current offset. The list uses a hardware layer while it fades and slides,
     * and callback runs when the set ends.
     */
    @Override
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, final Runnable callback) {
        if (!animationsEnabled || !hasScrolledHeader) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(180);
        listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (isOpen) {
            headerOffsetLimit = AndroidUtilities.dp(90);
            // Applies the start state at once, before the delayed start below.
            setAnimationProgress(0.0f);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 0.0f, 1.0f));
            animatorSet.playTogether(animators);
        } else {
            headerOffsetLimit = headerOffset;
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 1.0f, 0.0f));
            animatorSet.playTogether(animators);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listView.setLayerType(View.LAYER_TYPE_NONE, null);
                callback.run();
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // The start is posted 50 ms later on the UI thread; the same set is returned to the
        // caller.
        AndroidUtilities.runOnUIThread(animatorSet::start, 50);

        return animatorSet;
    }

    public static void playAnimatorSet(final AnimatorSet animatorSet) {

        animatorSet.start();
    }


    @Override
    public void onDialogDismiss(Dialog dialog) {
        // Cancels any pending click check on the list when a dialog shown by this fragment closes.
        if (listView != null) {
            listView.cancelClickCheck();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Returns false, so the screen is not opened, when user_id is missing or the user is not
        // in the cache.
        userId = arguments.getInt("user_id", 0);
        int chat_id = arguments.getInt("chat_id", 0);
        privateBanned = arguments.getBoolean("privateBanned");
        banChatId = arguments.getInt("ban_chat_id", 0);
        if (userId != 0) {
            dialogId = arguments.getLong("dialog_id", 0);
            if (dialogId != 0) {
                // The encrypted chat id is the high 32 bits of dialog_id, the same packing the
                // shortcut action builds.
                encryptedChat = getMessagesController().getEncryptedChat((int) (dialogId >> 32));
            }

            user = getMessagesController().getUser(userId);
            if (user == null) {
                return false;
            }

            isSelf = userId == getUserConfig().getClientUserId();

            // User-specific observers; onFragmentDestroy removes them under the same userId != 0
            // test.
            getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
            getNotificationCenter().addObserver(this, NotificationCenter.userUpdated);
            getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.userFullInfoDidLoad);

            if (encryptedChat != null) {
                getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
            }
            blocked = getMessagesController().blockedUsers.contains(userId);
            if (user.bot) {
                isBot = true;
                getMessagesStorage().updateBotState(user.id, true, classGuid);
            }

            loadUserFullInfo();

            //如果聊天ID不为0，且participant为空的时候
            if (chat_id != 0 && participant == null) {
                TLRPC.Chat chat = getMessagesController().getChat(chat_id);
                if (chat != null) {
                    // The participant result goes to onBannedParticipantReloaded, which also
                    // recomputes the rows.
                    getMessagesController().loadParticipant(chat, getMessagesController().getUser(userId), this::onBannedParticipantReloaded);
                }
            }
            getMediaDataController().loadDialogSettings(userId, MediaDataController3.TYPE_BOT, classGuid, true);
        } else {
            return false;
        }

        // Observers registered for every profile; updateInterfaces is added here as well as above.
        getNotificationCenter().addObserver(this, NotificationCenter.dialogSettingsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.profileSettingsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.userProfileChanged);

        // Rows must be assigned before createView attaches the adapter.
        updateRowPositions();

        return true;
    }

    /**
     * 创建顶部菜单
     */
    @Override
    public ActionBar createActionBar(Context context) {
        // The bar is not added to the fragment container; createView adds it itself above the
        // header background.
        ActionBar actionBar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        actionBar.setBackgroundColor(AvatarDrawable.getProfileBackColor(5), false);
        actionBar.setItemsColor(Theme.getColor("actionBarWhiteIcon"), false);
        actionBar.setItemsColor(Theme.getColor("actionBarActionModeDefaultIcon"), true);
        actionBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
        actionBar.setOccupyStatusBar(false);
        actionBar.setAddToContainer(false);
        actionBar.setAllowOverlayTitle(true);

        return actionBar;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogSettingsUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().removeObserver(this, NotificationCenter.userProfileChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.profileSettingsChanged);

        if (userId != 0) {
            getNotificationCenter().removeObserver(this, NotificationCenter.userUpdated);
            getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
            getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
            getNotificationCenter().removeObserver(this, NotificationCenter.userFullInfoDidLoad);
            if (encryptedChat != null) {
                getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userId != 0) {
            getMessagesController().registerUser(userId);
            getMessagesController().registerUserFull(userId);
        }

        //刷新附近的人
        if (shouldRefreshNearby) {
            NearbyManager.INSTANCE.refreshNearby();
        }

        // Sent on each resume while the field is non-null; success posts profileSettingsChanged,
        // which this fragment observes to refresh the header and list.
        if (this.pendingSettingsBuilder != null) {
            savePrivateSetting(this.pendingSettingsBuilder);
        }
    }

    private void savePrivateSetting(Contact.PrivateSetting.Builder builder) {
        // Errors from the update are ignored through IgnoreErrorListener.
        getSettingsRepository().updatePrivateSetting(builder, settingDM -> onPrivateSettingSaved(settingDM), new IgnoreErrorListener());
    }

    private void onPrivateSettingSaved(SettingDM settingDM) {
        getNotificationCenter().postNotificationName(NotificationCenter.profileSettingsChanged);
    }

    private void onChatsSelected(ArrayList<Long> dialogsId) {
        // Bots are shared as a contact card (type 0), other users as a username link (type 1).
        shareToDialogs((ArrayList<Long>) dialogsId, user.bot ? 0 : 1);
    }

    /**
     * Sends the contact card or the username link to each selected dialog; the progress dialog is
     * shown for the duration of the send loop only.
     */
    public void shareToDialogs(ArrayList<Long> dialogs, int shareType) {
        //转发消息类型
        //shareType 0：联系人 1：短链
        TLRPC.User contactUser = getMessagesController().getUser(userId);

        ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
        showDialog(progressDialog);
        if (shareType == 0) {
            for (long did : dialogs) {
                getSendMessagesHelper().sendContact(contactUser, did, null, null, null);
            }
        } else if (shareType == 1) {
            String link = "https://" + MessagesController.linkDomain + "/" + contactUser.username;
            for (long did : dialogs) {
                getSendMessagesHelper().sendMessage(link, did, null, null, false, null, null, null);
            }
        }

        progressDialog.dismissSafely();
    }


    @Override
    public View createView(Context context) {
        Theme.createChatResources(context);

        // The header starts fully expanded, matching the list's dp(90) top padding.
        fragmentReady = true;
        headerOffset = AndroidUtilities.dp(90);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                if (getParentActivity() == null) {
                    return;
                }
                // -1 is the back button.
                if (id == -1) {
                    finishFragment();
                } else if (id == MENU_SHARE) {
                    shareBot();
                } else if (id == MENU_ADD_SHORTCUT) {
                    // Shortcuts use the encrypted dialog id, chat id in the high 32 bits, when
                    // present, else the user id; with neither nothing happens.
                    long did = 0;
                    if (encryptedChat != null) {
                        did = (long) (encryptedChat.id) << 32;
                    } else if (userId != 0) {
                        did = userId;
                    } else {
                        return;
                    }
                    //创建快捷方式
                    try {
                        // An existing shortcut is removed and the user is told to delete it
                        // instead of a second one being added.
                        if (AndroidUtilities.shortcutExists(currentAccount, did)) {
                            AndroidUtilities.removeShortcut(currentAccount, getParentActivity(), did);
                            AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete));
                        } else {
                            createShortcut(did);
                        }
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                } else if (id == MENU_ADD_CONTACT) {
                    // Items below scale 0.2 are nearly invisible while the header is expanded, so
                    // taps on them are ignored.
                    if (addItem.getScaleX() > 0.2) {
                        addContact();
                    }
                } else if (id == MENU_EDIT) {
                    if (editItem.getScaleX() > 0.2) {
                        // The own profile opens the profile editor, anyone else the contact editor
                        // for this user id.
                        if (getUserConfig().isCurrentUser(userId)) {

                            presentFragment(new ProfileEditFragment());
                        } else {
                            Bundle args = new Bundle();
                            args.putInt("user_id", userId);
                            presentFragment(new UserEditActivity(args));
                        }
                    }
                } else if (id == MENU_CALL) {
                    if (callItem.getScaleX() > 0.2) {
                        TLRPC.User _user = user;
                        if (_user != null) {
                            CallLauncher.startCall(BotProfileActivity.this, _user);
                        }
                    }
                } else if (id == MENU_CHAT) {
                    openChatOrSearch(false);
                }
            }
        });

        updateActionButtons();

        adapter = new BotProfileAdapter(context);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setDrawBackground(true);

        // The root frame re-reads the scroll offset after each layout pass, since child positions
        // only settle then.
        fragmentView = new FrameLayout(context) {
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateScrollOffset();
            }
        };

        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null) {

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        listView.setTag(6);
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // Without clipping to padding, rows start dp(90) down and scroll up under the header; the
        // first row's top is what updateScrollOffset reads.
        listView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(AvatarDrawable.getColorForId(5));
        listView.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (getParentActivity() == null) {
                    return;
                }

                // Positions are compared against the current row indexes, so absent rows (-1)
                // never match.
                if (position == walletRow) {
                    presentFragment(new WalletActivity());
                    return;
                }

                if (position == blockRow) {
                    if (user == null || !(view instanceof ItemCellView)) {
                        return;
                    }

                    ItemCellView itemCellView = (ItemCellView) view;

                    // The blocked field is not flipped here. It is refreshed by
                    // blockedUsersDidLoad once the controller updates its list.
                    if (!blocked) {
                        getMessagesController().blockUser(userId);
                    } else {
                        getMessagesController().unblockUser(userId);
                        // Unblocking a bot also sends "/start" to it, so the conversation starts
                        // again.
                        if (user.bot) {
                            getSendMessagesHelper().sendMessage("/start", userId, null, null, false, null, null, null);
                        }
                    }

                    // The switch shows the requested state, the inverse of blocked before the
                    // call.
                    itemCellView.showSwitch(!blocked);
                } else if (position == sharedMediaRow) {
                    Bundle args = new Bundle();
                    // Shared media opens for dialogId when set, else for the user id.
                    if (userId != 0) {
                        args.putLong("dialog_id", dialogId != 0 ? dialogId : userId);
                    }
                    SharedMediaActivity fragment = new SharedMediaActivity(args);
                    presentFragment(fragment);
                } else if (position == notificationsRow) {
                    // Mute is toggled for dialogId when set, else userId; the switch on means
                    // muted, matching onBindViewHolder.
                    ItemCellView itemCellView = ((ItemCellView) view);

                    long value;
                    if (dialogId != 0) {
                        value = dialogId;
                    } else if (userId != 0) {
                        value = userId;
                    } else {
                        value = 0;
                    }

                    boolean muted = getNotificationsController().isMuted(value);
                    if (muted) {
                        itemCellView.showSwitch(false);

                        getMessagesController().unmuteDialog(value);
                    } else {
                        itemCellView.showSwitch(true);

                        getMessagesController().muteDialog(value);
                    }

                } else if (position == removeContactRow) {
                    // Confirming deletes the contact and closes the profile.
                    if (user == null || getParentActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setPositiveButton(LocaleFormatter.applyDialogTexts("AreYouSureDeleteContact", R.string.AreYouSureDeleteContact, builder, "AppName", R.string.AppName, "OK", R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ArrayList<TLRPC.User> arrayList = new ArrayList<>();
                            arrayList.add(user);
                            getContactsController().deleteContacts(arrayList);
                            finishFragment();
                        }
                    });
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);

                    showDialog(builder.create());
                } else if (position == shareContactRow) {
                    DialogsActivity fragment3 = new DialogsActivity();
                    // Picked dialogs receive the contact card (type 0).
                    fragment3.setDelegate(dids -> shareToDialogs(dids, 0));
                    presentFragment(fragment3);

                } else if (position == starRow) {
                    if (view instanceof ItemCellView) {
                        ItemCellView itemCellView = (ItemCellView) view;
                        // The switch flips at once. The request follows 200ms later. If the server
                        // rejects it, userProfileChanged with false reverts starredFriend.
                        starredFriend = !itemCellView.isSwitchChecked();
                        itemCellView.showSwitch(starredFriend);
                        AndroidUtilities.runOnUIThread(() -> {
                            setStarredFriend(starredFriend);
                        }, 200);
                    }
                } else if (position == addToGroupRow) {
                    // Requests chats for this user with limit 100 and max_id 0; the returned chats
                    // become the selected ids of a group picker, and each chosen group gets the
                    // bot added.
                    ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
                    TLRPC.GetParticipantsRequest req = new TLRPC.GetParticipantsRequest();
                    req.user_id = getMessagesController().getInputUser(userId);
                    if (req.user_id.user_id == 0) {
                        progressDialog.dismiss();
                        return;
                    }

                    req.limit = 100;
                    req.max_id = 0;

                    // the progress dialog only shows up if the request takes longer than 150 ms
                    Disposable disposable = Observable.
                            timer(150, TimeUnit.MILLISECONDS).
                            observeOn(RxSchedulers.mainThread()).
                            subscribe((t) -> showDialog(progressDialog), Throwable::printStackTrace);

                    // The response arrives off the UI thread; everything is posted back, where
                    // disposing the timer keeps a late progress dialog from appearing after the
                    // result.
                    int reqId = getConnectionsManager().sendRequest(req, (response, error) -> {

                        AndroidUtilities.runOnUIThread(() -> {
                            disposable.dispose();
                            progressDialog.dismiss();
                            if (error == null) {
                                TLRPC.ChatsResult res = (TLRPC.ChatsResult) response;
                                getMessagesController().putChats(res.chats, false);
                                DialogsActivity fragment = new DialogsActivity();
                                Bundle args1 = new Bundle();
                                args1.putInt("dialogsType", 4);
                                args1.putString("slogan", LocaleController.getString("addToGroup", R.string.addToGroup));
                                args1.putString("searchHint", LocaleController.getString("SearchGroup", R.string.SearchGroups));
                                args1.putString("sendText", LocaleController.getString("Add", R.string.Add));
                                fragment.setArguments(args1);
                                ArrayList<Integer> allowedChats = new ArrayList<>();
                                for (TLRPC.Chat chat : res.chats) {
                                    allowedChats.add(chat.id);
                                }
                                // Chats from the response are preselected in the picker.
                                fragment.setSelectedIds(allowedChats);
                                fragment.setDelegate(dids -> {
                                    showDialog(progressDialog);
                                    for (long dialog_id : (ArrayList<Long>) dids) {
                                        Bundle args = new Bundle();
                                        args.putBoolean("scrollToTopOnResume", true);
                                        // These dialog ids are negated chat ids, so negating again
                                        // gives the chat id.
                                        int chatId = -(int) dialog_id;
                                        args.putInt("chat_id", chatId);
                                        // A chat that cannot be opened stops the loop and the
                                        // remaining dialogs are skipped.
                                        if (!getMessagesController().checkCanOpenChat(args, BotProfileActivity.this)) {
                                            return;
                                        }

                                        // This fragment stops listening for closeChats before
                                        // posting it, so the broadcast does not remove it from the
                                        // stack.
                                        getNotificationCenter().removeObserver(BotProfileActivity.this, NotificationCenter.closeChats);
                                        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);

                                        getMessagesController().addUserToChat(chatId, user, null, null, 0, null, false, BotProfileActivity.this, 0);
                                    }
                                    // Posted so the dismissal happens after the add calls have
                                    // been issued.
                                    AndroidUtilities.runOnUIThread(progressDialog::dismissSafely);
                                });

                                presentFragment(fragment);
                            }
                        });

                    });
                    // Binding to classGuid ties the request to this fragment.
                    getConnectionsManager().bindRequestToGuid(reqId, classGuid);

                } else if (position == searchRow) {
                    openChatOrSearch(true);
                } else {
                    // Remaining rows go to showShareDialog, which acts only on the username row.
                    showShareDialog(position);
                }

            }
        });

        listView.setOnItemLongClickListener((view, position) -> onItemLongClick(view, position));

        // A ban chat id adds a bottom bar that opens the rights editor for this user in that chat.
        if (banChatId != 0) {

            if (participant == null) {
                TLRPC.Chat chat = getMessagesController().getChat(banChatId);
                if (chat != null) {
                    // The result arrives through onBannedParticipantLoaded and only sets
                    // participant.
                    getMessagesController().loadParticipant(chat, getMessagesController().getUser(userId), this::onBannedParticipantLoaded);
                }
            }

            // Draws the top shadow, then fills the rest of the bar with the background paint.
            FrameLayout banFl = new FrameLayout(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    int h = Theme.topShadowDrawable.getIntrinsicHeight();
                    Theme.topShadowDrawable.setBounds(0, 0, getMeasuredWidth(), h);
                    Theme.topShadowDrawable.draw(canvas);
                    canvas.drawRect(0, h, getMeasuredWidth(), getMeasuredHeight(), Theme.backgroundPaint);
                }
            };

            banFl.setWillNotDraw(false);
            frameLayout.addView(banFl, LayoutHelper.createFrame(-1, 51, Gravity.BOTTOM | Gravity.LEFT));
            banFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Banned rights of the loaded participant prefill the editor; before the load
                    // finishes they are null.
                    ChatRightsEditor fragment = new ChatRightsEditor(userId, banChatId, null, participant != null ? participant.banned_rights : null, 1, true);
                    fragment.setDelegate(new ChatRightsEditor.ChatRightsEditorDelegate() {
                        @Override
                        public void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.BannedRights rightsBanned, String rank) {
                            // Once rights are set the profile removes itself from the stack.
                            removeSelfFromStack();
                        }
                    });
                    presentFragment(fragment);
                }
            });


            TextView textView = new TextView(context);
            textView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);

            textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            textView.setText(LocaleController.getString("BanFromTheGroup", R.string.BanFromTheGroup));

            banFl.addView(textView, LayoutHelper.createFrame(-2, -2.0f, Gravity.CENTER, 0, 1, 0, 0));


            // The 48dp bottom padding and glow offset keep the last rows clear of the 51dp ban
            // bar.
            listView.setPadding(0, AndroidUtilities.dp(90), 0, AndroidUtilities.dp(48));
            listView.setBottomGlowOffset(AndroidUtilities.dp(48));

        } else {
            listView.setPadding(0, AndroidUtilities.dp(90), 0, 0);
        }

        // Views added from here draw over the list in order: header background, action bar,
        // avatar, title, star, floating buttons, snack bar.
        backgroundView = new ScrollBackgroundView(context);
        backgroundView.setBackgroundColor(AvatarDrawable.getColorForId(5));
        frameLayout.addView(backgroundView);
        frameLayout.addView(actionBar);


        avatarView = new BackupImageView(context);
        // Pivot at the top-left corner, so scaling in updateHeaderLayout grows the avatar down and
        // right from its position.
        avatarView.setRoundRadius(AndroidUtilities.dp(21));
        avatarView.setPivotX(0);
        avatarView.setPivotY(0);

        frameLayout.addView(avatarView, LayoutHelper.createFrame(42, 42, Gravity.TOP | Gravity.LEFT, 64, 0, 0, 0));
        // Tapping opens the big photo in PhotoViewer, with photoViewerProviderField giving the
        // avatar's position.
        avatarView.setOnClickListener(view -> {
            if (userId != 0) {
                TLRPC.User user1 = getMessagesController().getUser(userId);
                if (user1 != null && user1.photo != null && user1.photo.photo_big != null) {
                    PhotoViewer.getInstance().setParentActivity(getParentActivity());
                    PhotoViewer.getInstance().openPhoto(user1.photo.photo_big, photoViewerProviderField);
                }
            }
        });


        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);

        // The title starts 118dp from the left near the action bar's vertical middle;
        // updateHeaderLayout translates it from there.
        int actionBarHeight = ActionBar.getCurrentActionBarHeight();
        int statusHeight = AndroidUtilities.roundDp(actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0);
        float startX = 118;
        float top = (actionBarHeight / 2 + statusHeight) - 9;

        frameLayout.addView(titleContainer, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.TOP, startX, top, 48, 0));


        nameView = new SimpleTextView(context, null);

        nameView.setTextColor(Theme.getColor("profile_title"));
        nameView.setTextSize(18);
        nameView.setGravity(Gravity.LEFT);
        nameView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));


        nameView.setLetterSpacing(-AndroidUtilities.dp(1.3f));

        titleContainer.addView(nameView, LayoutHelper.createLinear(-2, -2));

        //添加在线状态信息
        statusView = new TextView(context);
        statusView.setMaxLines(1);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        statusView.setTextColor(Theme.getColor("profile_title"));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusView.setGravity(Gravity.LEFT);
        titleContainer.addView(statusView, LayoutHelper.createLinear(-2, -2));

        // The star starts at scale 0; updateHeaderLayout scales it with the header and
        // updateHeaderText shows it only for starred users.
        starIcon = new ImageView(context);
        starIcon.setImageDrawable(Theme.starDrawable);
        starIcon.setScaleX(0);
        starIcon.setScaleY(0);
        starIcon.setImageAlpha(255);
        frameLayout.addView(starIcon, LayoutHelper.createFrame(14, 14, Gravity.RIGHT | Gravity.TOP, 0, top, 15, 0));


        actionButtons = new ActionButtonsLayout(context);
        actionButtons.setOnItemClickListener((view, var2, position, id) -> onActionButtonClick(view, var2, position, id));
        frameLayout.addView(actionButtons, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT, 0, 0, 15, 0));


        // Initial placement uses the expanded offset set above.
        updateHeaderLayout();

        // Each scroll step recomputes headerOffset from the first row.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollOffset();
            }
        });

        adapter.notifyDataSetChanged();

        // UsernameCopyListener shows its copy confirmation on this snack view.
        snackView = new SnackView(context);

        frameLayout.addView(snackView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

        return fragmentView;
    }

    private static void startAnimatorSet(AnimatorSet animatorSet) {
        animatorSet.start();
    }

    private static void ignoreThrowableSilently(Throwable exc) {
        /* intentionally empty */
    }



    /**
     * Position is the floating button's tag: 0 add contact, 1 call, 2 open chat.
     */
    private void onActionButtonClick(AdapterView adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                //添加到通讯录
                addContact();
                break;
            case 1:
            {
                //打电话
                TLRPC.User user = getMessagesController().getUser(userId);
                if (user == null) {
                    return;
                }
                if (getParentActivity() == null) {
                    return;
                }
                CallLauncher.startCall(this, user);
                break;
            }
            case 2:
                openChatOrSearch(false);
                break;
        }
    }

    /**
     * Shares the bot's link as plain text, prefixed by the about text when userFull is set and its
     * full info has one, through a system chooser; failures are logged.
     */
    private void shareBot() {
        try {
            TLRPC.User user1 = getMessagesController().getUser(userId);
            if (user1 == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            TLRPC.UserFull userFull = this.userFull != null ? getMessagesController().getUserFull(this.userFull.user_id) : null;
            if (this.userFull != null && userFull != null && !TextUtils.isEmpty(userFull.about)) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format("%s https://" + MessagesController.linkDomain + "/%s", userFull.about, user1.username));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, String.format("https://" + MessagesController.linkDomain + "/%s", user1.username));
            }
            startActivityForResult(Intent.createChooser(intent, LocaleController.getString("BotShare", R.string.BotShare)), 500);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Only the username row opens a dialog picker (type 3) whose selection goes to
     * onChatsSelected; returns whether the position was handled.
     */
    private boolean showShareDialog(final int position) {
        if (position == usernameRow) {
            DialogsActivity fragment = new DialogsActivity();
            Bundle args = new Bundle();
            args.putInt("dialogsType", 3);
            fragment.setArguments(args);
            fragment.setDelegate(this::onChatsSelected);
            presentFragment(fragment);
            return true;
        }
        return false;
    }

    /**
     * With search true an already open chat is also asked to open its search.
     */
    private void openChatOrSearch(boolean search) {
        if (getParentActivity() == null) {
            return;
        }

        if (userId != 0) {

            // When a ChatFragment2 in the stack already shows this user, finishing this fragment
            // returns to it instead of opening a second chat.
            ChatFragment2 chatFragment = parentLayout.findFragment(ChatFragment2.class);
            if (chatFragment != null && chatFragment.getCurrentDialog() != null && chatFragment.getCurrentDialog().id == userId) {
                if (search) {
                    getNotificationCenter().postNotificationName(NotificationCenter.openChatSearch);
                }
                finishFragment();
            } else {
                TLRPC.User user = getMessagesController().getUser(userId);
                // Unsupported or uncached users cannot be opened in a chat.
                if (user instanceof TLRPC.UnsupportedUser || user == null) {
                    return;
                }
                Bundle args = new Bundle();

                args.putInt("user_id", userId);
                if (!getMessagesController().checkCanOpenChat(args, BotProfileActivity.this)) {
                    return;
                }
                // Without this, the closeChats broadcast tied to the new chat fragment would also
                // remove this profile.
                getNotificationCenter().removeObserver(BotProfileActivity.this, NotificationCenter.closeChats);
                presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[]{}, args), true);
            }
        }
    }

    /**
     * Shows a progress dialog for the duration of checkAndAddContact.
     */
    private void addContact() {
        if (getParentActivity() == null) {
            return;
        }

        // The dialog is dismissed from the callback.
        final ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
        showDialog(progressDialog);

        getContactsController().checkAndAddContact(user, new ActionCallback() {
            @Override
            public void onAction(Object... objects) {
                progressDialog.dismissSafely();
            }
        });
    }

    /**
     * Each branch refreshes what a notification can change: the cached user, the menu, the
     * floating buttons, the row layout or the header text.
     */
    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            user = getMessagesController().getUser(userId);
            // Bits 1, 2 and 4 of the mask refresh the header and rebuild the rows; bit 0x400
            // refreshes only the header text.
            Integer mask = (Integer) args[0];
            if (userId != 0) {
                boolean avatarUpdate = (mask & 2) != 0 || (mask & 1) != 0 || (mask & 4) != 0;
                if (avatarUpdate) {
                    updateHeaderText();
                    updateRowPositions();
                    adapter.notifyDataSetChanged();
                }
                boolean usernameUpdate = (mask & 0x400) != 0;
                if (usernameUpdate) {

                    updateHeaderText();
                }
            }
        } else if (id == NotificationCenter.userInfoDidLoad && args[0] instanceof TLRPC.ChatParticipant) {
            // Only changes for this user are applied. The participant replaces userFull, which
            // shareBot reads. (A loaded full user comes under the same id as (user id, full info).)
            TLRPC.ChatParticipant participant = (TLRPC.ChatParticipant) args[0];
            if (participant.user_id == userId) {
                userFull = participant;
                updateRowPositions();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.userUpdated) {
            // A user update can change contact or bot state, so the menu and buttons are rebuilt
            // and full info is requested again.
            user = getMessagesController().getUser(userId);
            updateActionButtons();
            if (actionButtons != null) {
                actionButtons.updateButtonVisibility();
            }
            loadUserFullInfo();
        } else if (id == NotificationCenter.dialogSettingsUpdated) {
            // Only the shared media row is rebound, and only while it is on screen.
            long did = (Long) args[0];
            long dialog_id = dialogId != 0 ? dialogId : userId;
            if (did == dialog_id) {
                if (listView != null) {
                    int count = listView.getChildCount();
                    for (int a = 0; a < count; a++) {
                        View child = listView.getChildAt(a);
                        RecyclerListView.Holder holder = (RecyclerListView.Holder) listView.getChildViewHolder(child);
                        int type = holder.getAdapterPosition();
                        if (type == sharedMediaRow) {
                            adapter.onBindViewHolder(holder, sharedMediaRow);
                            break;
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.blockedUsersDidLoad) {
            // Menu and buttons are rebuilt only when the blocked state actually changed.
            boolean b = blocked;
            blocked = getMessagesController().blockedUsers.contains(userId);
            if (b != blocked) {
                updateActionButtons();
                if (actionButtons != null) {
                    actionButtons.updateButtonVisibility();
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            removeSelfFromStack();
        } else if (id == NotificationCenter.userFullInfoDidLoad) {
            // Full info for other users is ignored.
            if ((int) (Integer) args[0] == userId) {
                user = getMessagesController().getUser(userId);
                // Rebuilding the menu during the open transition is deferred. onTransitionAnimationEnd
                // picks it up through pendingRefresh.
                if (!transitioning) {
                    updateActionButtons();
                } else {
                    pendingRefresh = true;
                }
                if (actionButtons != null) {
                    actionButtons.updateButtonVisibility();
                }
                updateRowPositions();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            // For this dialog, any new message whose action is an encrypted action refreshes the
            // list.
            long did = (Long) args[0];
            if (did == dialogId) {
                ArrayList<MessageObject> messages = (ArrayList<MessageObject>) args[1];
                for (int a = 0; a < messages.size(); a++) {
                    MessageObject obj = messages.get(a);
                    if (encryptedChat != null && obj.messageOwner.action instanceof TLRPC.MessageActionEncrypted && obj.messageOwner.action.encryptedAction instanceof TLRPC.EncryptedAction) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.userProfileChanged) {
            if (user != null) {
                user = getMessagesController().getUser(userId);
            }
            // args[0] is whether setting the star succeeded; the header is refreshed either way.
            boolean successfulSetStarred = (Boolean) args[0];
            if (!successfulSetStarred) {
                starredFriend = !starredFriend;
                updateHeaderText();
                adapter.notifyDataSetChanged();
            }
            updateHeaderText();
        } else if (id == NotificationCenter.profileSettingsChanged) {
            updateHeaderText();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Continues a call after permission requests: 101 needs the first result granted and places
     * call kind 1, else explains the microphone; 102 needs the first two granted and places kind
     * 2, else explains whichever of camera or microphone is still missing, camera first.
     */
    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String permissions[], int[] grantResults) {
        TLRPC.User user = getMessagesController().getUser(userId);
        if (user == null) {
            return;
        }
        if (getParentActivity() == null) {
            return;
        }
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 1);
            } else {
                VoipHelper.showMicrophonePermissionDialog(getParentActivity(), null);
            }
        } else if (requestCode == 102) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 2);
            } else {
                if (getParentActivity().checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    VoipHelper.showCameraPermissionDialog(getParentActivity(), null);
                } else if (getParentActivity().checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    VoipHelper.showMicrophonePermissionDialog(getParentActivity(), null);
                }
            }
        }
    }


    /**
     * 恢复fragment时更新adapter实现通讯录实时更新效果
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateHeaderText();
        scheduleHeaderUpdate();//确保更新头部再执行其他任务
    }

    /**
     * 动画完成时执行
     *
     * @param isOpen   true for open transition animation, false for close.
     * @param backward true for backward open animation.
     */
    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // transitioning is cleared only for forward transitions that set it in
        // onTransitionAnimationStart. Backward ones never set it.
        if (!backward && animationsEnabled) {
            if (hasScrolledHeader) {
                transitioning = false;
                if (pendingRefresh) {
                    updateActionButtons();
                }
            }
        }
        // Clears the animation-in-progress flag set in onTransitionAnimationStart, whatever the
        // direction.
        getNotificationCenter().setAnimationInProgress(false);
    }

    @Keep
    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * 动画开始时执行
     *
     * @param isOpen   true for open transition animation, false for close.
     * @param backward true for backward open animation.
     */
    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        if (!backward && animationsEnabled) {
            if (hasScrolledHeader) {
                transitioning = true;
            }
        }

        // Lists the notifications allowed through while the animation flag is set.
        getNotificationCenter().setAllowedNotificationsDuringAnimation(new int[]{NotificationCenter.dialogsNeedReload, NotificationCenter.closeChats, NotificationCenter.dialogSettingsUpdated});
        getNotificationCenter().setAnimationInProgress(true);
    }

    /**
     * Drives the custom transition, 0 at the start and 1 when settled. The list fades in and
     * slides from 48dp right to 0, the header background blends from actionBarDefault to the
     * profile color, and headerOffset becomes headerOffsetLimit * value, e.g. 0.5 with limit
     * dp(90) gives dp(45); then the header is laid out.
     */
    @Keep
    public void setAnimationProgress(float value) {
        animationProgress = value;
        listView.setAlpha(value);
        listView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * value);

        int color1 = AvatarDrawable.getColorForId(5);
        int color2 = Theme.getColor("actionBarDefault");

        int r1 = Color.red(color2);
        int g1 = Color.green(color2);
        int b1 = Color.blue(color2);
        // Per channel: start + (end - start) * value; for example red from 0 to 200 at value 0.25
        // gives 50.
        int r = (int) ((Color.red(color1) - r1) * value);
        int g = (int) ((Color.green(color1) - g1) * value);
        int b = (int) ((Color.blue(color1) - b1) * value);

        backgroundView.setBackgroundColor(Color.rgb(r1 + r, g1 + g, b1 + b));
        headerOffset = (int) (headerOffsetLimit * value);

        int topColor = AvatarDrawable.getProfileGradientStart(userId);
        int bottomColor = AvatarDrawable.getProfileGradientEnd(userId);
        // When the profile gradient has two colors, the avatar placeholder color moves from the
        // end color toward the start color.
        if (topColor != bottomColor) {
            int r2 = (int) ((Color.red(topColor) - Color.red(bottomColor)) * value);
            int g2 = (int) ((Color.green(topColor) - Color.green(bottomColor)) * value);
            int b2 = (int) ((Color.blue(topColor) - Color.blue(bottomColor)) * value);
            avatarDrawable.setColor(Color.rgb(Color.red(bottomColor) + r2, Color.green(bottomColor) + g2, Color.blue(bottomColor) + b2));
            avatarView.invalidate();
        }
        updateHeaderLayout();
    }

    /**
     * 更新头部布局
     */
    private void updateHeaderLayout() {
        // Positions every header view from val = headerOffset / dp(90): 1 is fully expanded, 0
        // collapsed under the action bar.
        int statusHeight = actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0;

        int initialHeight = ActionBar.getCurrentActionBarHeight() + statusHeight;

        if (listView != null) {
            // Outside transitions the list's top margin is pinned to the action bar height.
            if (!transitioning) {

                //设置内容布局
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                if (params.topMargin != initialHeight) {
                    params.topMargin = initialHeight;
                    listView.setLayoutParams(params);
                }

            }
        }

        //获取缩放大小
        float val = (float) headerOffset / AndroidUtilities.dp(90);

        float initialY = ActionBar.getCurrentActionBarHeight() / 2 + (actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0);

        int actionBarHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0);
        // currentY puts the title centre 45dp below the action bar; unionCur moves title and star
        // from the action bar line toward it in proportion to val.
        float currentY = AndroidUtilities.dp(45) + actionBarHeight - titleContainer.getMeasuredHeight() / 2.0f;


        //设置actionButtons位置
        actionButtons.setTranslationY(initialHeight + headerOffset - actionButtons.getMeasuredHeight() / 2);
        // The buttons grow only once val passes 0.35: val 0.675 gives 0.5 and val 1 gives 1, while
        // the menu items have faded out by 0.65.
        actionButtons.setProgress(val > 0.35f ? (val - 0.35f) / 0.65f : 0);

        updateButtonsScale(val < 0.65f ? 1 - (val / 0.65f) : 0);

        float unionCur = (currentY - initialY) * val;
        // The star fades and scales with val and slides 29dp left at full expansion, together with
        // the title.
        starIcon.setImageAlpha((int) (255 * val));
        starIcon.setScaleX(val);
        starIcon.setScaleY(val);
        starIcon.setTranslationX(-AndroidUtilities.dp(29) * (val));
        starIcon.setTranslationY(AndroidUtilities.dp(3) + unionCur);

        if (avatarView != null) {

            listView.setTopGlowOffset(headerOffset);

            // extra moves from half the action bar height when collapsed to the full height when
            // expanded, plus the status bar.
            float extra = (val + 1) * (ActionBar.getCurrentActionBarHeight() / 2.0f) + (actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0);
            float density = AndroidUtilities.density;
            float newTop = androidx.core.content.res.b_2.a(density, 27.0f, val, extra - 21.0f * density);
            // The avatar scales from 42dp to 60dp, e.g. val 0.5 gives 51/42, about 1.21, and moves
            // 47dp left at full expansion.
            avatarView.setScaleX((42 + 18 * val) / 42);
            avatarView.setScaleY((42 + 18 * val) / 42);
            avatarView.setTranslationX(-AndroidUtilities.dp(47) * val);
            avatarView.setTranslationY((float) Math.ceil(newTop));
            // Title width runs from the space left of the menu when collapsed to the bar width
            // minus 147dp when expanded.
            int width = actionBar.getMeasuredWidth() - actionBar.getMenu().getMeasuredWidth() - AndroidUtilities.dp(118);
            int width2 = (int) ((actionBar.getMeasuredWidth() - AndroidUtilities.dp(147) - width) * val + width);
            ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
            layoutParams.width = width2;
            titleContainer.setLayoutParams(layoutParams);
            titleContainer.requestLayout();

            // Status text shrinks to size 0 and fades out as the header collapses.
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * val);
            statusView.setAlpha(val);
            titleContainer.setTranslationX(-AndroidUtilities.dp(29) * val);
            titleContainer.setTranslationY(unionCur);
        }

        // enlarge the last spacer row when the end of the list is reached
        if (layoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 2 && headerOffset > 0 && headerOffset > (bottomPadding - AndroidUtilities.dp(7))) {
            bottomPadding = headerOffset + AndroidUtilities.dp(7);
            adapter.notifyDataSetChanged();
            updateHeaderLayout();
        }

        // A privately banned profile never shows the floating buttons.
        if (privateBanned) {
            actionButtons.setVisibility(View.GONE);
        }
    }


    /**
     * Coloured strip behind the header, measured as action bar height plus dp(90) but painted only
     * down to the action bar bottom plus headerOffset, where the parent's header shadow is drawn.
     */
    private class ScrollBackgroundView extends View {
        private Paint paint = new Paint();

        public ScrollBackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // offset equals the action bar height, since the view is measured dp(90) taller than
            // it.
            int offset = getMeasuredHeight() - AndroidUtilities.dp(90);
            canvas.drawRect(0, 0, getMeasuredWidth(), offset + headerOffset, paint);
            if (parentLayout != null) {
                parentLayout.drawHeaderShadow(canvas, offset + headerOffset);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ActionBar.getCurrentActionBarHeight() + (actionBar.isStatusBarVisible() ? AndroidUtilities.statusBarHeight : 0);

            setMeasuredDimension(width, AndroidUtilities.dp(90) + height);
        }

        @Override
        public void setBackgroundColor(int c) {
            if (c != paint.getColor()) {
                paint.setColor(c);
                invalidate();
            }
        }
    }

    /**
     * Row of three round floating buttons, add, call and chat, whose child index doubles as the
     * tag passed to the listener as the position.
     */
    private class ActionButtonsLayout extends LinearLayout {

        private List<View> buttons = new ArrayList<>();
        private AdapterView.OnItemClickListener itemClickListener;
        private float progress;

        public ActionButtonsLayout(Context context) {
            super(context);
            setupButtons();
        }

        private void setupButtons() {

            // Without a cached user no buttons are built.
            if (user == null) {
                return;
            }

            setOrientation(HORIZONTAL);

            addButton(R.drawable.btn_personallist_add_b);
            addButton(R.drawable.btn_personallist_call_b);
            addButton(R.drawable.btn_personallist_chat_b);

            updateButtonVisibility();
        }

        public void addButton(int drawableId) {

            FrameLayout layout = new FrameLayout(getContext());
            // The tag is the child count before adding, so the buttons are tagged 0, 1 and 2.
            layout.setTag(getChildCount());


            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableId);
            imageView.setColorFilter(Theme.getColor("key_global_light_color"));
            layout.addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(AndroidUtilities.dp(100));
            shape.setColor(Theme.getColor("key_personalinfo_float_bg"));
            layout.setElevation(AndroidUtilities.dp(4));
            layout.setBackground(shape);


            addView(layout, LayoutHelper.createFrame(44, 44, Gravity.NO_GRAVITY, 5, 5, 5, 5));

            buttons.add(layout);

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons at scale 0.1 or less ignore taps, like the menu items.
                    if (itemClickListener != null && v.getScaleX() > 0.1) {
                        itemClickListener.onItemClick(null, v, (int) v.getTag(), 0);
                    }
                }
            });
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void updateButtonVisibility() {

            TLRPC.User _user = getMessagesController().getUser(userId);

            // Add is shown when the user is unknown, or is neither contact, bot, service user nor
            // restricted.
            if (_user == null || (!_user.contact && !_user.bot && !UserObjectUtils.isServiceUser(_user) && !getUserConfig().isRestricted(_user))) {
                getChildAt(0).setVisibility(VISIBLE);
                getChildAt(0).setScaleX(progress);
                getChildAt(0).setScaleY(progress);
            } else {
                getChildAt(0).setVisibility(GONE);
            }

            TLRPC.UserFull userFull = getMessagesController().getUserFull(userId);
            // Call is shown only when full info reports calls available and the user is not
            // restricted.
            if (userFull != null && userFull.phone_calls_available && !getUserConfig().isRestricted(_user)) {
                getChildAt(1).setVisibility(VISIBLE);
                getChildAt(1).setScaleX(progress);
                getChildAt(1).setScaleY(progress);

            } else {
                getChildAt(1).setVisibility(GONE);
            }

            // Chat is never hidden, only rescaled to the current progress.
            getChildAt(2).setScaleX(progress);
            getChildAt(2).setScaleY(progress);

        }

        /**
         * Sets scale and alpha on all buttons; progress exactly 1 also starts a spring from 0.9 on
         * each button.
         */
        public void setProgress(float progress) {
            this.progress = progress;
            for (View _view : buttons) {
                _view.setScaleX(progress);
                _view.setScaleY(progress);
                _view.setAlpha(progress);
            }
            if (progress == 1) {
                for (View _view : buttons) {

                    if (_view != null) {
                        SpringAnimation anim1 = new SpringAnimation(_view, SpringAnimation.SCALE_X, 1);
                        anim1.setStartValue(0.9f).setStartVelocity(1.1f);
                        anim1.getSpring().setDampingRatio(0.3f);
                        anim1.start();

                        SpringAnimation anim2 = new SpringAnimation(_view, SpringAnimation.SCALE_Y, 1);
                        anim2.setStartValue(0.9f).setStartVelocity(1.1f);
                        anim2.getSpring().setDampingRatio(0.3f);
                        anim2.start();
                    }

                }
            }
        }
    }

    /**
     * Adapter over the indexes from updateRowPositions: assigned rows are ItemCellView (type 1)
     * and every other position is a HeaderCell spacer (type 0).
     */
    private class BotProfileAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        BotProfileAdapter(Context context1) {
            context = context1;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int type = holder.getAdapterPosition();
            // Every assigned row is clickable and spacers are not.
            return userId != 0 && (type == usernameRow || type == walletRow || type == addToGroupRow
                    || type == aboutRow || type == shareContactRow || type == sharedMediaRow || type == notificationsRow
                    || type == starRow || type == blockRow || type == removeContactRow || type == searchRow);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == usernameRow || i == walletRow || i == addToGroupRow
                    || i == aboutRow || i == shareContactRow || i == sharedMediaRow || i == notificationsRow
                    || i == starRow || i == blockRow || i == removeContactRow || i == searchRow) {
                return 1;
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TLRPC.User u = getMessagesController().getUser(userId);
            switch (holder.getItemViewType()) {
                case 0:
                    // The final spacer takes bottomPadding, the others 13dp.
                    if (i == itemCount - 1) {
                        ((HeaderCell) holder.itemView).setHeight(bottomPadding);
                    } else {
                        ((HeaderCell) holder.itemView).setHeight(AndroidUtilities.dp(13));
                    }
                    break;
                case 1: {
                    ItemCellView cellView = (ItemCellView) holder.itemView;
                    // Recycled cells are reset first, since rows differ in arrow, switch and text.
                    cellView.resetViews();
                    cellView.setDividerVisible(true);

                    cellView.setArrowShown(true);
                    cellView.setChecked(false);


                    //设置按钮
                    if (i == usernameRow) {
                        String value;
                        if (u != null && !TextUtils.isEmpty(u.username)) {
                            value = u.username;
                        } else {
                            value = "-";
                        }

                        cellView.setArrowShown(false);
                        cellView.setTitleAndIcon(value, Theme.usernameIcon);
                    } else if (i == walletRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("OpenWallet", R.string.OpenWallet), cellView.getContext().getResources().getDrawable(R.drawable.digital_wallet));
                    } else if (i == addToGroupRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("addToGroup", R.string.addToGroup), Theme.groupIcon);
                    } else if (i == aboutRow) {
                        String about = null;
                        //获取机器人about字段
                        BotSquareData existedBot = BotSquareRepository.Companion.getInstance(classGuid, currentAccount).getBotData(userId);
                        if (existedBot != null) {
                            about = existedBot.getAbout();
                        }
                        cellView.setTitleAndIcon(about, Theme.aboutIcon);
                    } else if (i == sharedMediaRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("SharedMedia", R.string.SharedMedia), Theme.sharedMediaIcon);
                    } else if (i == shareContactRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("ShareContact_v1", R.string.ShareContact_v1), Theme.contactIcon);
                    } else if (i == blockRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("AddToBlackListRow", R.string.AddToBlackListRow), Theme.blacklistIcon);
                        // The block switch reflects blocked as last loaded from the controller.
                        cellView.showSwitch(blocked);
                    } else if (i == removeContactRow) {
                        cellView.setCenterText(LocaleController.getString("RemoveFriend", R.string.RemoveFriend), Theme.getColor("key_personalinfo_icon_red_delete_color"));
                    } else if (i == starRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("SetStarFriend", R.string.SetStarFriend), Theme.starIcon);
                        // The star switch reads user.star from the cached user rather than
                        // starredFriend.
                        cellView.showSwitch(user.star);
                    } else if (i == notificationsRow) {
                        long value;
                        if (dialogId != 0) {
                            value = dialogId;
                        } else if (userId != 0) {
                            value = userId;
                        } else {
                            value = 0;
                        }
                        cellView.setTitleRightTextAndIcon(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications), "", Theme.notificationsIcon);
                        // Switch on means the dialog is muted.
                        cellView.showSwitch(getNotificationsController().isMuted(value));
                    } else if (i == searchRow) {
                        cellView.setTitleAndIcon(LocaleController.getString("SearchChatRecord", R.string.SearchChatRecord), Theme.searchIcon);
                    }

                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new HeaderCell(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 1: {
                    view = new ItemCellView(parent.getContext());
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                }
                case 2:
                    view = new EmptyCell(parent.getContext());
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                default:
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
            }
            return new RecyclerListView.Holder(view);
        }

    }

    /**
     * 获取用户完整信息
     */
    private void loadUserFullInfo() {

        // Requests the full user for this guid; the callback stores the result and refreshes
        // header and rows on the UI thread. Empty results and error messages leave the previous
        // data in place.
        if (user == null) {
            return;
        }

        getMessagesController().loadFullUser(user, classGuid, true, new NotificationListener() {
            @Override
            public void onEvent(Object... args) {

                if (args == null || args.length == 0) {
                    return;
                }

                AuthTypes.UserFull fullUser = (AuthTypes.UserFull) args[0];
                BotProfileActivity.this.userFullInfo = fullUser;

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHeaderText();
                        updateRowPositions();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }


            @Override
            public void onMessage(String error) {
            }
        }, true);
    }


    /**
     * Changes animationsEnabled only when power-save mode is off and the view_animations setting,
     * default true, is on; otherwise the flag keeps its value. Returns this for chaining.
     */
    public BotProfileActivity enableAnimations(boolean value) {
        SharedPreferences preferences = getGlobalSettings().getSharedPreferences();
        if (!AndroidUtilities.isPowerSaveMode() && preferences.getBoolean("view_animations", true)) {
            animationsEnabled = value;
        }
        return this;
    }


    /**
     * 设置好友是否星标好友
     */
    private void setStarredFriend(boolean starredFriend) {
        // Sends the star state as an input user built from the id and access hash.
        this.starredFriend = starredFriend;

        if (userId != 0) {
            TLRPC.InputUser iUser = new TLRPC.TL_inputUser();
            iUser.user_id = userId;
            // Requires the user in the cache for its access hash.
            long access_hash = getMessagesController().getUser(userId).access_hash;
            iUser.access_hash = access_hash;
            getContactsController().setContactStarred(this.starredFriend, iUser);
        }

    }


    /**
     * 创建快捷方式。
     */
    private void createShortcut(long did) {
        AndroidUtilities.addShortcut(currentAccount, getParentActivity(), did);
    }

    //长摁复制用户名
    private boolean onItemLongClick(View view, int position) {

        // Long-press on the username row offers a single Copy item handled by
        // UsernameCopyListener; other rows go to showShareDialog, which returns false for them.
        if (position == usernameRow) {
            TLRPC.User _user = getMessagesController().getUser(userId);
            if (_user != null && _user.username != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleController.getString("Copy", R.string.Copy)}
                        , new UsernameCopyListener(BotProfileActivity.this, _user.username));
                showDialog(builder.create());
                return true;
            }
            return false;
        } else {
            return showShareDialog(position);
        }
    }

    private void onParticipantLoaded(TlObject response) {
        if (response == null) {
            return;
        }
        TLRPC.ChannelParticipantResult res = (TLRPC.ChannelParticipantResult) response;
        participant = res.participant;
    }

    /**
     * Posts to the UI thread, where a null response is ignored.
     */
    private void onBannedParticipantLoaded(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            onParticipantLoaded(response);
        });
    }


    private void onParticipantReloaded(TlObject response) {
        TLRPC.ChannelParticipantResult res = (TLRPC.ChannelParticipantResult) response;
        participant = res.participant;
        updateRowPositions();
    }

    /**
     * Unlike the loaded path, this one checks for null before posting and also recomputes the
     * rows.
     */
    private void onBannedParticipantReloaded(TlObject response, TLRPC.RpcError error) {
        if (response == null) {
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            onParticipantReloaded(response);
        });
    }


}
