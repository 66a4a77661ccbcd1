package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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

import androidx.annotation.Keep;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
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
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.Interpolators;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.MediaFile;
import org.normebex.ui.components.ProfileHeaderHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.LoadingView;

import tato.app.main.res.R;

public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    private TextView titleView;
    private ImageView copyImage;
    private TextView subtitleView;
    private TLRPC.ChatInvite exportedInvite;
    private LinearLayout headerLayout;
    private eightbitlab.com.blurview.h_2 blurView;
    private ActionsPanel actionsPanel;
    ProfileHeaderHelper actionBarHelper;
    private GroupTabsView actionLayout;
    float cachedHeight;
    private View dimView;
    private Drawable groupIcon;
    int itemCount;
    private Drawable channelIcon;
    private boolean scrolling;
    private Drawable iconDrawable;
    private AvatarDrawable dataAdapter;
    private Point screenSize;
    private DividerView dividerView;
    private int chatId;
    private long dialogId;
    boolean isMuted;
    private TLRPC.Chat chat;
    private boolean hasLoaded;
    boolean animateLayout;
    private TLRPC.User currentUser;
    int dialogCount;
    private float animationProgress;
    private float flingVelocity;
    private int avatarRow;
    private int boundRow;
    private ValueAnimator animator;
    private int inviteRow;
    private int codesPosition;
    private AvatarFrame membersView;
    private int expandedRow;
    Context context;
    private LoadingView loadingView;
    private float avatarY;
    boolean forceScroll;
    private ChatTabPage.ChatTabView dataProvider;
    private float scrollY;
    private MediaFile mediaFile;
    private AuthTypes.ChannelStats chatFullInfo;
    RecyclerListView listView;
    LinearLayoutManager layoutManager;
    boolean autoScrolling;
    GroupProfileAdapter adapter;
    AvatarImageView avatarView;
    private float avatarStartY;
    boolean animating;
    private ImageFilterView avatarView2;
    private float animationStartValue;
    private TLRPC.ChatFull chatFull3;
    private LinearLayout avatarBlock;
    private boolean[] altTitleFlag = new boolean[1];
    private boolean allowAnimation = true;
    HashMap<Integer, Integer> idIndexMap = new HashMap<>();
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private float[] alphaRange = {0.0F, 1.0F};
    private boolean showMembers = true;
    private int maxTitleWidth = 0;
    /**
     * One history loader per media type, indexed by the type constant.
     */
    private ChatHistoryState[] historyLoaders = new ChatHistoryState[MediaDataController3.MEDIA_TYPE_COUNT];
    private LongSparseArray<ArrayList<TLRPC.User>> messageCache = new LongSparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private AuthTypes.GameTagField bannedRights = null;
    /**
     * Tri-state: null means no search state has been applied yet.
     */
    private Boolean lastOverscroll = null;

    @Override
    public View createView(Context context) {
        Theme.createChatResources(context);
        this.context = context;
        updateScreenSize();
        hasOwnActionBar = true;

        // scrollY starts at the header height, the same value used as the list's top padding.
        scrollY = getHeaderHeight2();

        iconDrawable = Theme.getTintedDrawable(Theme.getColor(Theme.key_groupInfoIcon), R.drawable.icon_groupinfo_location);

        groupIcon = ContextCompat.getDrawable(context, R.drawable.icon_groupinfo_lock);
        channelIcon = ContextCompat.getDrawable(context, R.drawable.icon_info_unlock);

        // Both lock icons use the group icon's intrinsic size, so swapping one for the other never
        // shifts the layout.
        int width = groupIcon.getIntrinsicWidth();
        int height = groupIcon.getIntrinsicHeight();
        groupIcon.setBounds(0, 0, width, height);
        channelIcon.setBounds(0, 0, width, height);

        setupActionBar();

        adapter = new GroupProfileAdapter(context);
        dataAdapter = new AvatarDrawable();
        dataAdapter.setHasRoundedCorners(true);

        fragmentView = new ProfileLayout(this, context);
        FrameLayout rootView = (FrameLayout) fragmentView;
        rootView.setBackgroundColor(Theme.getColor("key_profile_bg"));

        listView = new RecyclerListView(context, null, null) {

            private VelocityTracker velocityTracker;

            @Override
            protected boolean allowSelectChild(View child) {
                // The tab row is never shown as selected.
                return child != actionLayout;
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // The raw action is compared, so pointer down/up events of a second finger carry
                // index bits and match none of these branches.
                int action = e.getAction();
                isMuted = false;

                // The tracker is obtained lazily and reused by clearing. It is recycled on
                // up/cancel, so a move with no preceding down records nothing.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(e);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(e);
                        // Units of 1000 give velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float v = velocityTracker.getYVelocity(e.getPointerId(e.getActionIndex()));
                        flingVelocity = v;
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }

                // The list handles the release first. Only then, if auto-scroll is active, is the
                // first row smooth-scrolled back to the header line.
                boolean result = super.onTouchEvent(e);
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScrolling) {
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null) {
                        if (animating) {
                            int h = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                            listView.smoothScrollBy(0, view.getTop() - listView.getMeasuredWidth() + h, Interpolators.SCROLL_INTERPOLATOR);
                        } else {
                            listView.smoothScrollBy(0, view.getTop() - getHeaderHeight2(), Interpolators.SCROLL_INTERPOLATOR);
                        }
                    }
                }
                return result;
            }

            // Left empty so focusing a child does not scroll the list to it.
            @Override
            protected void requestChildOnScreen(View child, View focused) {
            }
        };
        listView.setVerticalScrollBarEnabled(false);
        // With no item animator and no predictive animations, the frequent notifyDataSetChanged
        // calls rebind without animating.
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // Rows draw into the top padding, which equals the header height, so they slide under the
        // header.
        listView.setClipToPadding(false);

        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Pins the first row against the header. top is how far the first row's top sits
                // below the header edge; with header 200 and row top 260, top is 60. While
                // scrolling is set, this clamping is skipped.
                View view = layoutManager.findViewByPosition(0);
                if (view != null) {
                    if (!scrolling) {
                        int top = view.getTop() - getHeaderHeight2();
                        // With no expanded row, an upward scroll (dy > 0) may not pass the header
                        // edge. For top 60 and dy 100, dy becomes 60. When top is already 0 the
                        // step is consumed entirely.
                        if (expandedRow == -1 && dy > 0) {
                            if (dy > top) {
                                dy = top;
                            }
                            if (top == 0) {
                                return 0;
                            }
                        }
                        // The whole remaining gap is taken in one step. Auto-scroll only starts
                        // when there is a photo, forceScroll is off and the device is not a
                        // tablet.
                        if (!autoScrolling && top > dy) {
                            if (hasPhoto() && !forceScroll && !AndroidUtilities.isTablet()) {
                                autoScrolling = true;
                            }
                            dy = top;
                        } else if (autoScrolling) {
                            if (dy < top) {
                                if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && !animating) {
                                    // Halves the step while the finger drags during auto-scroll,
                                    // to give resistance. Integer division means dy 31 gives 15,
                                    // and dy 1 or -1 gives 0.
                                    dy /= 2;
                                }
                            } else {
                                // Once a step reaches the gap, auto-scroll ends and the row snaps
                                // exactly to the header edge.
                                autoScrolling = false;
                                dy = top;
                            }
                        }
                    }
                }
                // The scroll is dropped (0) only if an expanded row exists, the row before it is
                // off screen, scrollY is at or below 0 and the user is not dragging. Flings and
                // programmatic scrolls stop there, but a finger still moves the list.
                return super.scrollVerticallyBy(
                        expandedRow == -1 || layoutManager.findViewByPosition(expandedRow - 1) != null || !(scrollY <= 0) || listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING ? dy : 0, recycler, state);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position, x, y) -> onMenuItemClick(view, position, x, y));
        listView.setOnItemLongClickListener((view, position) -> showQuickPopup(view, position));
        listView.setPadding(0, getHeaderHeight2(), 0, getListBottomPadding());
        rootView.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        rootView.addView((dividerView = new DividerView(context)));

        avatarView2 = new ImageFilterView(context);
        avatarView2.setBackgroundColor(Color.WHITE);
        avatarView2.B(1f);
        avatarView2.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6));

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50));
        rootView.addView(avatarView, LayoutHelper.createFrame(100, 100, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
        // The long-click handler returns false, so the press is not consumed and the click
        // (scrollToTop) can also run on release.
        avatarView.setOnClickListener(view -> scrollToTop(view));
        avatarView.setOnLongClickListener(view -> {
            showProfilePhoto();
            return false;
        });

        actionBarHelper = new ProfileHeaderHelper(context, chatId, actionBar, listView, getResourceProvider());
        eightbitlab.com.blurview.g_2 viewGroup = new eightbitlab.com.blurview.g_2(context);
        viewGroup.addView(actionBarHelper);

        // Children draw in insertion order. The action bar sits above the blur container, and the
        // loading view, dim view and snack view are added late to cover everything before them.
        rootView.addView(viewGroup);
        rootView.addView(actionBar);

        avatarBlock = new LinearLayout(context);
        avatarBlock.setOrientation(LinearLayout.HORIZONTAL);
        avatarBlock.setMinimumHeight(AndroidUtilities.dp(22));

        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleView.setTextSize(20);
        titleView.setMaxWidth(maxTitleWidth);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        avatarBlock.addView(titleView, LayoutHelper.createLinear(-2, -1));

        copyImage = new ImageView(context);
        copyImage.setImageResource(R.drawable.icon_groupinfo_copy);
        copyImage.setColorFilter(Theme.getColor("key_profile_name_copy_icon_color"));
        avatarBlock.addView(copyImage, LayoutHelper.createFrame(20, -1, Gravity.CENTER_VERTICAL, 2, 0, 0, 0));
        copyImage.setOnClickListener(view -> openInviteLink());

        blurView = new eightbitlab.com.blurview.h_2(context);
        blurView
                .i(viewGroup)
                .c(10.0f)
                .e(true);
        blurView.setVisibility(View.GONE);

        rootView.addView(blurView, LayoutHelper.createLinear(-1, -2));
        rootView.addView((actionsPanel = new ActionsPanel(getParentActivity())), LayoutHelper.createLinear(-1, 90));
        addTabLayout(rootView);
        addJoinButton(rootView);
        rootView.addView(avatarView2, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
        updateProfileViews();
        updateProfileLayout();

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    applyTitleEllipsize();
                    if (actionBar.getSearchField() != null) {
                        actionBar.getSearchField().closeSearch();
                    }
                }
                // scrolling is cleared as soon as the list is neither settling nor still in that
                // state, which re-enables clamping in scrollVerticallyBy.
                if (scrolling && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (actionLayout != null) {
                    boolean showSearch = actionLayout.getTop() <= 0 && isPopupShowing();
                    // lastOverscroll starts null, so the first scroll always applies the search
                    // state. After that only changes trigger it.
                    if (!Boolean.valueOf(showSearch).equals(lastOverscroll)) {
                        lastOverscroll = showSearch;
                        updateSearchButton(showSearch);
                        if (!showSearch) {
                            hideSearchBar();
                        }
                    }
                }
                updateHeaderScroll();
            }
        });

        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animator -> onAlphaAnimationUpdate(animator));
        animator.setInterpolator(Interpolators.INTERPOLATOR);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                actionBar.setItemsBackgroundColor(animating ? 1090519039 : Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });

        loadingView = new LoadingView(context);
        // Shown from creation, so the list is covered until loading finishes.
        loadingView.show();
        rootView.addView(loadingView, LayoutHelper.createLinear(-1, -1));

        addOverlayLayout(rootView);
        initPopupLayout();

        dimView = new View(context);
        dimView.setClickable(true);
        dimView.setBackgroundColor(Theme.getColor("key_global_popu_transparent_bg_color"));
        AndroidUtilities.disableOverlay(dimView);
        dimView.setEnabled(false);
        // Added after the loading view so it lies above it. The snack view is added last and stays
        // on top of both.
        rootView.addView(dimView, LayoutHelper.createLinear(-1, -1));

        snackView = new SnackView(context);
        rootView.addView(snackView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // bit flags of the changed parts
            int mask = ((Integer) args[0]).intValue();
            // Updates are ignored entirely when no chat id is set.
            if (chatId != 0) {
                if ((mask & 0x4000) != 0) {
                    getMessagesController().loadFullChat(chatId, 0, true);
                }
                // Flag 4 is in this group and the later one, so it both rebuilds the members and
                // is passed to applyMask.
                if ((mask & 0x2000) != 0 ||
                        (mask & 8) != 0 ||
                        (mask & 0x10) != 0 ||
                        (mask & 0x20) != 0 ||
                        (mask & 4) != 0) {
                    rebuildMemberList();
                    updateProfileViews();
                }
                // Rows are recomputed only after the member list was rebuilt above, since row
                // positions follow the data.
                if ((mask & 0x2000) != 0) {
                    computeRowPositions();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (actionsPanel != null) {
                        actionsPanel.refresh();
                    }
                }
                if ((mask & 2) != 0 ||
                        (mask & 1) != 0 ||
                        (mask & 4) != 0) {
                    if (membersView != null) {
                        membersView.applyMask(mask);
                    }
                    if (actionsPanel != null) {
                        actionsPanel.refresh();
                    }
                }
                // Runs on every interface update, whatever the mask.
                if (membersView != null) {
                    membersView.refreshAdapter();
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull2 = (TLRPC.ChatFull) args[0];
            // Info for other chats is ignored.
            if (chatFull2.id == chatId) {
                boolean byChannelUsers = (Boolean) args[2];
                if (chatFull3 == null) {
                    boolean isBaseChatFull = chatFull2 instanceof TLRPC.ChatFullBase;
                }
                // The new object keeps the participants list of the one it replaces.
                if (chatFull3 != null) {
                    chatFull2.participants = chatFull3.participants;
                }
                chatFull3 = chatFull2;
                bannedRights = ChatUtils.getTagField(currentAccount, chatFull2);
                // The cached chat replaces the held one only if present; otherwise the earlier
                // chat stays.
                TLRPC.Chat newChat = getMessagesController().getChat(chatId);
                if (newChat != null) {
                    chat = newChat;
                }

                rebuildMemberList();
                updateProfileViews();
                computeRowPositions();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (actionsPanel != null) {
                    actionsPanel.refresh();
                }

                // Megagroup members are loaded unless this info already came from channel users.
                if (chat.megagroup && !byChannelUsers) {
                    loadParticipants(true, true);
                }

                // Invite links are handled only for chats with no public username. An exported
                // invite of the expected type is used directly; otherwise one is requested.
                if (TextUtils.isEmpty(chat.username)) {
                    TLRPC.ChatInvite newInvite = chatFull2.exported_invite;
                    if (newInvite instanceof TLRPC.ChatInviteExported) {
                        exportedInvite = newInvite;
                        if (adapter != null) {
                            adapter.notifyItemChanged(inviteRow);
                        }
                    } else {
                        loadExportedInvite();
                    }
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            // Closes this screen unless the topmost fragment is itself a group profile.
            if (getParentLayout() != null && !(getParentLayout().getLastFragment() instanceof GroupProfile_V2)) {
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.userListLoaded) {
            // args[0] keys the cached list and args[1] says whether to use it. With restore the
            // cached users replace extraUsers; without it the entry is dropped.
            ArrayList<TLRPC.User> mentions = messageCache.get((Long) args[0]);
            boolean restore = (Boolean) args[1];
            if (restore) {
                if (mentions != null) {
                    extraUsers.clear();
                    extraUsers.addAll(mentions);
                    rebuildMemberList();
                }
            } else if (mentions != null) {
                messageCache.remove((Long) args[0]);
            }
        } else if (id == NotificationCenter.singleUserLoaded) {
            boolean restore = (Boolean) args[1];
            if (restore) {
                currentUser = (TLRPC.User) args[0];
                rebuildMemberList();
            }
        } else if (id == NotificationCenter.chatFullFieldUpdated) {
            if (chatFull3 == null) {
                return;
            }
            // Needs at least three arguments and a peer. Channels match on channel_id, other chats
            // on chat_id, and migrated non-channel chats skip the id check.
            if (args.length > 2 && args[0] instanceof TLRPC.TlPeer) {
                TLRPC.TlPeer peer = (TLRPC.TlPeer) args[0];
                if (ChatUtils.isChannel(chat)) {
                    if (peer.channel_id != chat.id) {
                        return;
                    }
                } else if (!ChatUtils.isMigrated(chat) && peer.chat_id != chat.id) {
                    return;
                }

                int type = (Integer) args[1];
                // Type 1 carries tag codes and type 2 a geo point. Each is stored before the
                // affected rows are redrawn.
                if (type == 1) {
                    chatFull3.tagCodes = (ArrayList) args[2];
                    getMessagesStorage().updateChatFull(chatFull3, false);
                    bannedRights = ChatUtils.getTagField(currentAccount, chatFull3);
                    if (adapter != null) {
                        adapter.notifyItemChanged(avatarRow);
                        adapter.notifyItemChanged(codesPosition);
                    }

                } else if (type == 2) {
                    chatFull3.geoPoint = (TLRPC.GeoPointBase) args[2];
                    getMessagesStorage().updateChatFull(chatFull3, false);
                    if (adapter != null) {
                        adapter.notifyItemChanged(boundRow);
                    }
                }
            }
        } else if (id == NotificationCenter.channelStatsLoaded) {
            chatFullInfo = (AuthTypes.ChannelStats) args[0];
            computeRowPositions();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (actionsPanel != null) {
                actionsPanel.refresh();
            }
        } else if (id == NotificationCenter.chatFullReloadNeeded) {
            getMessagesController().loadFullChat(chatId, classGuid, true);
        } else if (id == NotificationCenter.mediaDidLoad) {
            long did = (Long) args[0];
            int guid = (Integer) args[3];
            if (guid == classGuid) {
                int type = (Integer) args[4];
                // Only photo/video results are handled. Other media types are ignored.
                if (type == MediaDataController3.MEDIA_PHOTOVIDEO) {
                    ChatHistoryState loader = historyLoaders[type];
                    loader.loading = false;
                    loader.totalCount = (Integer) args[1];
                    ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                    // This chat's own dialog id is the negated chat id: chatId 42 gives -42.
                    long ownDialogId = -chatId;
                    // The low 32 bits of -chatId are zero only when chatId is 0.
                    boolean lowerIdIsZero = (int) ownDialogId == 0;
                    // Slot 0 is this chat's dialog and slot 1 any other dialog.
                    int pos = did == ownDialogId ? 0 : 1;

                    for (int a = 0; a < arr.size(); a++) {
                        MessageObject info = arr.get(a);
                        historyLoaders[type].addMessage(info, false, lowerIdIsZero);
                    }
                    historyLoaders[type].endReached[pos] = (Boolean) args[5];
                    // When this chat's media is exhausted and a second dialog is set, loading
                    // continues there in pages of 50 from maxIds[1].
                    if (pos == 0 && historyLoaders[type].endReached[pos] && dialogId != 0) {
                        historyLoaders[type].loading = true;
                        getMediaDataController().loadMedia(dialogId, 50, historyLoaders[type].maxIds[1], type, true, classGuid);
                    }
                }
            }
        } else if (id == NotificationCenter.chatTagsUpdated) {
            if (chat != null) {
                bannedRights = ChatUtils.getTagField(currentAccount, chatFull3);
                if (adapter != null) {
                    // -1 means there is no codes row to redraw.
                    if (codesPosition != -1) {
                        adapter.notifyItemChanged(codesPosition);
                    }
                }
            }
        } else if (id == NotificationCenter.chatConverted) {
            int conversionId = (int) args[0];
            if (chatId == conversionId) {
                // Existing chat screens are removed before the new one opens, so only one remains;
                // then this profile closes.
                Bundle args2 = new Bundle();
                args2.putInt("chat_id", chatId);
                fragmentStack.removeFragment(ChatFragment2.class);
                presentFragment(new ChatFragment2(args2), true);
                finishFragment();
            }
        }
    }

    /**
     * Chat dialogs use the negated id, e.g. chatId 42 gives -42.
     */
    public long getDialogId() {
        return -chatId;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScreenSize();
        if (actionLayout != null) {
            // Tabs scroll on their own only while forceScroll is off.
            actionLayout.setScrollable(!forceScroll);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (actionsPanel != null) {
            actionsPanel.refresh();
        }
        updateProfileViews();

        refreshProfile();
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            // After a forward open with layout animation enabled, the flag is cleared and the view
            // re-laid out.
            if (!backward && dialogCount != 0 && allowAnimation) {
                animateLayout = false;
                fragmentView.requestLayout();
            }
            // Releases the notification hold set at animation start.
            getNotificationCenter().setAnimationInProgress(false);
        }
    }

    /**
     * Kept so reflective lookups, such as a property animator by name, still find this getter.
     */
    @Keep
    public float getAnimationProgress() {
        return animationProgress;
    }

    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        // Holds when isOpen differs from backward: a forward open or a backward close.
        if (!isOpen && backward || isOpen && !backward) {
            if (dialogCount != 0 && allowAnimation && !animating) {
                animateLayout = true;
            }
        }
        if (isOpen) {
            // While the transition runs, only these two notifications are let through.
            getNotificationCenter().addAllowedNotifications(new int[]{NotificationCenter.dialogsNeedReload, NotificationCenter.closeChats});
            getNotificationCenter().setAnimationInProgress(true);
        }
    }

    public RecyclerListView getRecyclerView() {
        return listView;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        // Restoring reloads chat info only for a known chat. The saved path is applied only if a
        // media file object exists.
        if (chatId != 0) {
            getMessagesController().loadChatInfo(chatId, null, false);

            if (mediaFile != null) {
                mediaFile.path = bundle.getString("path");
            }
        }
    }

}
