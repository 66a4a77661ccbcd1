package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.ActionBarBackgroundView;
import org.normebex.ui.components.ActivityResultHandler;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.Interpolators;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.LoadingView;
import tato.messenger.app.res.R;

public class ChannelProfileActivity extends BaseFragment
        implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private TextView titleView;
    private TLRPC.ChatInvite exportedInvite;
    private ImageView copyIcon;
    private TextView subtitleView;
    private LinearLayout headerLayout;
    private BlurView blurView;
    private ActionsBar headerView;
    ActionBarBackgroundView actionBarBlur;
    private View dimView;
    private BottomTabsLayout bottomView;
    float headerScale;
    private Drawable lockIcon;
    private Drawable offIconDrawable;
    private Drawable locationIcon;
    int listPadding;
    private boolean isPhotoAnimating;
    private AvatarDrawable avatarDrawable;
    private DividerView dividerView;
    private int chatId;
    boolean touchMoved;
    private long linkedChatId;
    private float flingVelocity;
    private TLRPC.Chat chat2;
    private boolean loadedChat;
    private TLRPC.User pinnedMessage;
    int collapseStage;
    private ValueAnimator expandAnimator;
    private int participantsRow;
    private int geoPointPosition;
    private int inviteLinkPosition;
    private int codesPosition;
    boolean isCollapsed;
    private int id;
    private int availableReactionsPosition;
    private float offset;
    Context context;
    private float lastY;
    boolean pullToHeader;
    private ActivityResultHandler activityResultHandler;
    private float headerHeight;
    private AuthTypes.ChannelStats statistics2;
    private LoadingView loadingView;
    private ChatTabPage.ChatTabView chatListView;
    LinearLayoutManager layoutManager;
    boolean isTransitioning;
    ChannelSelectionAdapter adapter;
    AvatarImageView avatarView;
    private float startY;
    private TLRPC.ChatFull chatFull3;
    private ImageFilterView avatarImage;
    private float lastTouchY;
    private TLRPC.ChatReactions availableReactions;
    private LinearLayout actionsLayout2;
    private boolean[] loadingFlag = new boolean[1];
    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private ArrayList<ViewGroup> childViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private boolean hasAddButton = false;
    private int titleMaxWidth = 0;
    /**
     * Indexed by media type, with MEDIA_TYPE_COUNT slots.
     */
    private ChatHistoryState[] historyStates = new ChatHistoryState[MediaDataController3.MEDIA_TYPE_COUNT];
    /**
     * Keyed by dialog id, holding users waiting for a usersLoaded result.
     */
    private LongSparseArray<ArrayList<TLRPC.User>> participantsByDate = new LongSparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private AuthTypes.GameTagField tagField = null;
    final int animDistance = AndroidUtilities.dp(250.0F);
    /**
     * A null value means the header state has not been evaluated yet.
     */
    private Boolean lastHeaderState = null;
    int[] mediaCounts = new int[1];

    @Override
    public void onResume() {
        super.onResume();
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoReloadNeeded);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.channelStatsLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.profileDataChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.usersLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.userLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.chatUpgraded);
        getNotificationCenter().addObserver(this, NotificationCenter.reactionsUpdated);
        // chatInfoDidLoad is only observed when a chat id is set.
        if (chatId != 0) {
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            activityResultHandler.resume();
        }
        // Chat tab pages are refreshed on every resume so their content is current after
        // returning.
        for (int i = 0; i < childViews.size(); i++) {
            ViewGroup v = childViews.get(i);
            if (v instanceof ChatTabPage) {
                ChatTabPage page = (ChatTabPage) v;
                page.refresh();
            }
        }
    }

    @Override
    public void onDialogsSelected(ChatFragment fragment, ArrayList<Long> dialogIds, CharSequence message,
                                  boolean parentFinished) {
        // Only the first selected dialog is opened. The low 32 bits give a user (positive) or a
        // chat (negated). If they are 0, the high 32 bits give the encrypted chat id. For example,
        // -77 opens chat_id 77, and 5L << 32 opens enc_id 5.
        long did = dialogIds.get(0);
        Bundle bundle = android.support.v4.media.session.b_2.a("scrollToTopOnResume", true);
        int lower_part = (int) did;
        if (lower_part != 0) {
            if (lower_part > 0) {
                bundle.putInt("user_id", lower_part);
            } else {
                bundle.putInt("chat_id", -lower_part);
            }
        } else {
            bundle.putInt("enc_id", (int) (did >> 32));
        }
        // If the chat may not be opened, this screen stays as it is.
        if (!getMessagesController().checkCanOpenChat(bundle, fragment)) return;
        NotificationCenter instance = getNotificationCenter();
        int event = NotificationCenter.closeChats;
        // The observer is registered before the new screen is presented, so a closeChats sent
        // during the switch still reaches this fragment.
        instance.addObserver(this, event);
        presentFragment(FragmentFactory.createFragment(getNotificationCenter(), event, new Object[0], bundle), true);
        finishFragment();
    }

    @Override
    public View onCreateView(Context context) {
        Theme.createResources(context);
        this.context = context;
        updateDisplaySize();
        hasActionBar = true;
        headerHeight = animDistance;
        locationIcon = Theme.getIconDrawable(Theme.getColor("key_profile_location"),
                R.drawable.icon_info_location);
        lockIcon = Theme.getIconDrawable(Theme.getColor(Theme.key_profileInfoIcon),
                R.drawable.icon_info_lock);
        offIconDrawable = Theme.getIconDrawable(Theme.getColor(Theme.key_profileInfoIcon),
                R.drawable.icon_info_unlock);

        setupActionBar();
        adapter = new ChannelSelectionAdapter(context);

        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfileMode(true);

        fragmentView = new ContentFrameLayout(this, context);
        FrameLayout rootView = (FrameLayout) fragmentView;
        rootView.setBackgroundColor(Theme.getColor("key_profile_bg"));
        listView =
                new RecyclerListView(context, null, null) {
                    @Override
                    protected boolean allowSelectChild(View child) {
                        return child != bottomView;
                    }

                    @Override
                    public boolean hasOverlappingRendering() {
                        return false;
                    }

                    private VelocityTracker velocityTracker;

                    // One VelocityTracker is kept per gesture. It is obtained or cleared on down,
                    // fed on move, and recycled on up or cancel, so it never outlives the gesture.
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        int action = event.getAction();
                        touchMoved = false;
                        if (action == MotionEvent.ACTION_DOWN) {
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            velocityTracker.addMovement(event);
                        } else if (action == MotionEvent.ACTION_MOVE) {
                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                                // A unit of 1000 gives flingVelocity in pixels per second.
                                velocityTracker.computeCurrentVelocity(1000);
                                flingVelocity = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
                            }
                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                        }
                        boolean result = super.onTouchEvent(event);
                        // Releasing a pull snaps the first row back. During a transition its top
                        // goes to the list width minus the action bar height, plus the search bar
                        // if visible. Otherwise it returns to animDistance, the top padding.
                        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pullToHeader) {
                            View view = layoutManager.findViewByPosition(0);
                            if (view != null) {
                                if (isTransitioning) {
                                    int dp = ActionBar.getCurrentActionBarHeight() +
                                            (actionBar.isSearchFieldVisible() ? AndroidUtilities.searchBarHeight : 0);
                                    listView.smoothScrollBy(0, view.getTop() -
                                            listView.getMeasuredWidth() + dp, Interpolators.SMOOTH);
                                } else {
                                    listView.smoothScrollBy(0, view.getTop() - animDistance, Interpolators.SMOOTH);
                                }
                            }
                        }
                        return result;
                    }

                    // This is left empty so focus changes do not scroll the list on their own.
                    @Override
                    protected void requestChildOnScreen(View child, View focused) {
                    }
                };
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        listView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context) {

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                View view = layoutManager.findViewByPosition(0);
                if (view != null && !isPhotoAnimating) {
                    int top = view.getTop() - animDistance;
                    // With id at -1, an upward scroll is clamped so it stops at the resting
                    // position instead of scrolling the header row away. Once top is 0, nothing is
                    // consumed. For example, top 30 and dy 80 gives a scroll of 30.
                    if (ChannelProfileActivity.this.id == -1 && dy > 0) {
                        if (dy > top) {
                            dy = top;
                        }
                        if (top == 0) {
                            return 0;
                        }
                    }
                    // On the first downward pull from rest, the step is clamped to top, which is
                    // usually 0. The gesture only switches into pull mode when there is a profile
                    // photo, the header is expanded and the device is not a tablet.
                    if (!pullToHeader && top > dy) {
                        if (hasProfilePhoto() && !isCollapsed &&
                                !AndroidUtilities.isTablet()) {
                            pullToHeader = true;
                        }
                        dy = top;
                    } else if (pullToHeader) {
                        // In pull mode, finger drags move at half speed to add resistance. Flings
                        // and transitions keep their full step.
                        if (dy < top) {
                            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING &&
                                    !isTransitioning) {
                                dy /= 2;
                            }
                        } else {
                            pullToHeader = false;
                            dy = top;
                        }
                    }
                }
                // Scrolling is blocked, returning 0, only when id is set, the row above id is not
                // laid out, headerHeight is 0 or less and the user is not dragging.
                return super.scrollVerticallyBy((
                        ChannelProfileActivity.this.id == -1
                                || layoutManager.findViewByPosition(ChannelProfileActivity.this.id - 1) != null
                                || !(headerHeight <= 0f)
                                || listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) ? dy : 0, recycler, state);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position, x, y) -> {
            onActionClick(view, position, x, y);
        });
        listView.setOnItemLongClickListener((view, position) -> onActionLongClick(view, position));
        // The top padding reserves animDistance for the header. Because clipToPadding is false,
        // rows still draw into that area while pulled.
        listView.setPadding(0, animDistance, 0, 0);
        rootView.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));

        rootView.addView(dividerView = new DividerView(context));
        avatarImage = new ImageFilterView(context);
        avatarImage.setBackgroundColor(-1);
        avatarImage.B(1f);
        avatarImage.setPadding(AndroidUtilities.dp(6f), AndroidUtilities.dp(6f),
                AndroidUtilities.dp(6f), AndroidUtilities.dp(6f));
        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50f));
        rootView.addView(avatarView, LayoutHelper.createFrame(100, 100.f, Gravity.TOP |
                Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        avatarView.setOnClickListener(view -> {
            scrollToHeader(view);
        });

        avatarView.setOnLongClickListener(view -> {
            showPhotoViewer();
            return false;
        });

        actionBarBlur = new ActionBarBackgroundView(
                context, chatId, actionBar,
                listView, getResourceProvider());
        // The action bar background sits inside the BlurTarget, which is what blurView blurs.
        // blurView stays hidden until needed.
        BlurTarget blurTarget = new BlurTarget(context);
        blurTarget.addView(actionBarBlur);
        rootView.addView(blurTarget);
        rootView.addView(actionBar);

        actionsLayout2 = new LinearLayout(context);
        actionsLayout2.setOrientation(LinearLayout.HORIZONTAL);
        actionsLayout2.setMinimumHeight(AndroidUtilities.dp(22f));
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleView.setTextSize(20.f);
        titleView.setMaxWidth(titleMaxWidth);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        actionsLayout2.addView(titleView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        copyIcon = new ImageView(context);
        copyIcon.setImageResource(R.drawable.icon_groupinfo_copy);
        copyIcon.setColorFilter(Theme.getColor("key_profile_name_copy_icon_color"));
        actionsLayout2.addView(copyIcon, LayoutHelper.createFrame(20, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL, 2, 0, 0, 0));
        copyIcon.setOnClickListener(view -> {
            openInviteLink();
        });

        blurView = new BlurView(context);
        blurView.setupWith(blurTarget).setBlurRadius(10f).e(true);
        blurView.setVisibility(View.GONE);
        rootView.addView(blurView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        headerView = new ActionsBar(getParentActivity());
        rootView.addView(headerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 90));

        buildTitleViews(rootView);

        // Views are stacked in the order they are added. The small avatar goes after the chat list
        // so it draws above it, and the loading, dim and snack views are added later still, so
        // they cover everything.
        buildChatList(rootView);
        // overlaying avatar
        rootView.addView(avatarImage, LayoutHelper.createFrame(32, 32, Gravity.TOP |
                Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        refreshChatInfo();
        updateHeaderOnScroll();

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    applyTitleEllipsis();
                    if (actionBar.getSearchField() != null) {
                        actionBar.getSearchField().clearSearchText();
                    }
                }
                // isPhotoAnimating is cleared once the list stops settling, which re-enables the
                // pull handling in scrollVerticallyBy.
                if (isPhotoAnimating && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    isPhotoAnimating = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (bottomView != null) {
                    boolean show = bottomView.getTop() <= 0 && hasUnsavedChanges();
                    // lastHeaderState starts as null, so the first scroll always applies the
                    // state. After that, the search item is only updated when the state changes.
                    if (!Boolean.valueOf(show).equals(lastHeaderState)) {
                        lastHeaderState = show;
                        updateSearchItem(show);
                        if (!show) {
                            restoreTitleViews();
                        }
                    }
                }
                checkScrollPosition();
            }
        });
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.addUpdateListener(animator -> {
            onAnimationUpdate(animator);
        });
        expandAnimator.setInterpolator(Interpolators.EASE);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end of the expand animation, the action bar colour depends on whether a
                // transition is running.
                actionBar.setBackgroundColor(isTransitioning ? 1090519039 :
                        Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });

        loadingView = new LoadingView(context);
        loadingView.show();
        rootView.addView(loadingView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buildJoinButton(rootView);

        createPopupLayout();
        dimView = new View(context);
        dimView.setClickable(true);
        dimView.setBackgroundColor(Theme.getColor("key_global_popu_transparent_bg_color"));
        AndroidUtilities.applyRippleEffect(dimView);
        dimView.setEnabled(false);
        rootView.addView(dimView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(snackView = new SnackView(context),
                LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM));
        return fragmentView;
    }

    /**
     * Switching the search mode always leaves selection mode.
     */
    public void updateSearchState(boolean bar) {
        if (chatListView != null) {
            chatListView.setSearchMode(bar);
        }
        setSelectionMode(false);
    }

    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // The mask bits choose the work: a full reload, a refresh of members and info, a
            // rebuild of rows, or only a refresh of the header actions.
            int mask = (Integer) args[0];
            if (chatId != 0) {
                if ((mask & 0x4000) != 0) {
                    getMessagesController().loadFullChat(chatId, 0, true);
                }
                if ((mask & 0x2000) != 0 || (mask & 8) != 0 ||
                        (mask & 0x10) != 0 || (mask & 0x20) != 0 ||
                        (mask & 4) != 0) {
                    updateParticipantList();
                    refreshChatInfo();
                }
                if ((mask & 0x2000) != 0) {
                    computeRows();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (headerView != null) {
                        headerView.refreshActions();
                    }
                }
                if ((mask & 2) != 0 || (mask & 1) != 0 ||
                        (mask & 4) != 0) {
                    if (headerView != null) {
                        headerView.refreshActions();
                    }
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            if (chatFull.id == chatId) {
                boolean byChannelUsers = (Boolean) args[2];
                TLRPC.ChatFull oldChatFull = chatFull3;
                if (oldChatFull == null) {
                    boolean isChannelFull = chatFull instanceof TLRPC.ChannelFull;
                }
                // The newly loaded object carries over the participants already held, so a refresh
                // does not drop the member list.
                if (oldChatFull != null) {
                    chatFull.participants = oldChatFull.participants;
                }
                chatFull3 = chatFull;
                tagField = ChatUtils.createTagField(currentAccount, chatFull3);
                TLRPC.Chat chat = getMessagesController().getChat(chatId);
                if (chat != null) {
                    chat2 = chat;
                }
                updateParticipantList();
                refreshChatInfo();
                computeRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (headerView != null) {
                    headerView.refreshActions();
                }
                // Megagroups fetch members here unless this load already came from a member
                // request.
                if (chat2.megagroup && !byChannelUsers) {
                    loadParticipants(true, true);
                }
                // An invite link is only needed when the chat has no public username. A stored
                // exported invite is used if present, otherwise the full channel info is
                // requested.
                if (TextUtils.isEmpty(chat2.username)) {
                    if (chatFull.exported_invite instanceof TLRPC.ChatInviteExported) {
                        exportedInvite = (TLRPC.ChatInvite) chatFull.exported_invite;
                        if (adapter != null) {
                            adapter.notifyItemChanged(inviteLinkPosition);
                        }
                    } else {
                        loadChannelFull();
                    }
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            // The fragment stays open when there is no parent layout or when the top screen is a
            // ChannelProfileActivity. Otherwise it closes itself.
            if (getParentLayout() == null || getParentLayout().getLastFragment() instanceof ChannelProfileActivity) {
                return;
            }
            finishFragment();
        } else if (id == NotificationCenter.usersLoaded) {
            long did = (Long) args[0];
            ArrayList<TLRPC.User> columns = participantsByDate.get(did);
            boolean set = (Boolean) args[1];
            // A true flag swaps in the cached users for that dialog. A false flag only drops the
            // cache entry.
            if (set) {
                if (columns != null) {
                    extraUsers.clear();
                    extraUsers.addAll(columns);
                    updateParticipantList();
                }
            } else {
                if (columns != null) {
                    participantsByDate.remove(did);
                }
            }
        } else if (id == NotificationCenter.userLoaded) {
            Boolean skip = (Boolean) args[1];
            if (skip) {
                pinnedMessage = (TLRPC.User) args[0];
                updateParticipantList();
            }
        } else if (id == NotificationCenter.chatPropertiesUpdated) {
            // Property updates are ignored until full chat info exists, since they are written
            // into it.
            if (chatFull3 == null) {
                return;
            }
            // At least three arguments are needed, with the peer first. For channels the peer's
            // channel_id must match. For non-legacy chats the chat_id must match, and legacy chats
            // skip the id check.
            if (args.length > 2 && args[0] instanceof TLRPC.TlPeer) {
                TLRPC.TlPeer peer = (TLRPC.TlPeer) args[0];
                if (ChatUtils.isChannel(chat2)) {
                    if (peer.channel_id != chat2.id) {
                        return;
                    }
                } else if (!ChatUtils.isLegacyChat(chat2) && peer.chat_id != chat2.id) {
                    return;
                }
                int type = (Integer) args[1];
                // Type 1 carries new tag codes and type 2 a new geo point. Each is saved to
                // storage before the matching row is redrawn.
                if (type == 1) {
                    ArrayList tagCodes = (ArrayList) args[2];
                    chatFull3.tagCodes = tagCodes;
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    tagField = ChatUtils.createTagField(currentAccount, chatFull3);
                    if (adapter != null) {
                        adapter.notifyItemChanged(participantsRow);
                        adapter.notifyItemChanged(codesPosition);
                    }
                } else if (type == 2) {
                    TLRPC.GeoPointBase location = (TLRPC.GeoPointBase) args[2];
                    chatFull3.geoPoint = location;
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    if (adapter != null) {
                        adapter.notifyItemChanged(geoPointPosition);
                    }
                }
            }
        } else if (id == NotificationCenter.channelStatsLoaded) {
            statistics2 = (AuthTypes.ChannelStats) args[0];
            computeRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (headerView != null) {
                headerView.refreshActions();
            }
        } else if (id == NotificationCenter.chatInfoReloadNeeded) {
            getMessagesController().loadFullChat(chatId, classGuid, true);
        } else if (id == NotificationCenter.mediaDidLoad) {
            // Results are accepted only for this fragment's own requests and only for the chat
            // media type.
            long did = (Long) args[0];
            int guid = (Integer) args[3];
            if (guid == classGuid) {
                int type = (Integer) args[4];
                if (type == MediaDataController3.MEDIA_TYPE_CHAT) {
                    historyStates[type].loading = false;
                    historyStates[type].totalCount = (Integer) args[1];
                    ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                    long chatDialogId = -chatId;
                    boolean isEncrypted = (int) chatDialogId == 0;
                    // Index 0 tracks this chat's own history, and index 1 tracks the linked chat.
                    int loadIndex = did == chatDialogId ? 0 : 1;
                    for (int abc = 0; abc < arr.size(); abc++) {
                        MessageObject messageObject = arr.get(abc);
                        historyStates[type].addMessage(messageObject, false, isEncrypted);
                    }
                    historyStates[type].endReached[loadIndex] = (Boolean) args[5];
                    // When the chat's own history is exhausted and a linked chat exists, loading
                    // continues with 50 items from the linked chat, starting at its stored maxId.
                    if (loadIndex == 0 && historyStates[type].endReached[loadIndex] && linkedChatId != 0) {
                        historyStates[type].loading = true;
                        getMediaLoader().loadMedia(linkedChatId, 50, historyStates[type].maxId[1], type, true, classGuid);
                    }
                }
            }
        } else if (id == NotificationCenter.tagsUpdated) {
            if (chat2 != null) {
                tagField = ChatUtils.createTagField(currentAccount, chatFull3);
                // A codesPosition of -1 means the row is not shown, so there is nothing to redraw.
                if (adapter != null && codesPosition != -1) {
                    adapter.notifyItemChanged(codesPosition);
                }
            }
        } else if (id == NotificationCenter.chatUpgraded) {
            int migrateToId = (Integer) args[0];
            // The upgraded chat replaces every open ChatFragment2, then this profile removes
            // itself from the stack.
            if (chatId == migrateToId) {
                Bundle bundle = new Bundle();
                bundle.putInt("chat_id", chatId);
                fragmentStack.removeFragmentsOfClass(ChatFragment2.class);
                presentFragment(new ChatFragment2(bundle), true);
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.reactionsUpdated) {
            int chatId2 = (Integer) args[0];
            if (chatId2 == chatId) {
                // The full info is re-read from the controller. If it is missing, the previous
                // reactions are kept.
                chatFull3 = getMessagesController().getChatFull(chatId2);
                if (chatFull3 != null) {
                    availableReactions = chatFull3.available_reactions;
                }
                if (adapter != null) {
                    adapter.notifyItemChanged(availableReactionsPosition);
                }
            }
        }
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        updateDisplaySize();
        if (bottomView != null) {
            // Overscroll on the bottom tabs is only allowed while the header is expanded.
            bottomView.setOverScrollEnabled(!isCollapsed);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (headerView != null) {
            headerView.refreshActions();
        }
        refreshChatInfo();
        scheduleUpdateOnDraw();
    }
}
