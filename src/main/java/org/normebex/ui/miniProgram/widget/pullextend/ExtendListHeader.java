/*
 * Builds a pull-down header that opens into a full-screen mini program panel. The panel holds a
 * horizontal strip of recently used apps, a paged recommendation list with ads mixed in, and a
 * search results panel laid over the content. The overridden pull hooks receive the drag offset:
 * onOffsetChanged scales and fades the content and marks the header fully expanded at ratio 1, and
 * onReset closes search and scrolls both lists back. Data is shown from the MiniProgramManager
 * cache first, then replaced by MiniProgramStats network callbacks that fill the shared lists
 * behind the adapters. initHeaderViews must run before applyAttributes, and registerNotifications
 * must be paired with unregisterNotifications.
 */
package org.normebex.ui.miniProgram.widget.pullextend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import app.res.main.values.R;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LogHelper;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.miniProgram.adapter.RecentListAdapter;
import org.normebex.ui.miniProgram.adapter.RecommendAdapter;
import org.normebex.ui.miniProgram.adapter.SearchResultAdapter;
import org.normebex.ui.miniProgram.AppItem;
import org.normebex.ui.miniProgram.MiniProgramInfo2;
import org.normebex.ui.miniProgram.MiniProgramStats;
import org.normebex.ui.miniProgram.RecentItem;
import org.normebex.ui.miniProgram.SearchResultItem;
import org.normebex.ui.miniProgram.MiniProgramManager;
import org.normebex.ui.miniProgram.widget.listview.XRecyclerView;
import org.normebex.ui.miniProgram.SearchResponse;
import org.normebex.ui.myviews.EmptyView;

/**
 * Implements ExpandHeaderCallback so the ItemDragCallback attached to the recent strip can report
 * presses, deletions and drag positions back here. Those reports become NotificationCenter posts
 * for the selected account.
 */
public class ExtendListHeader extends PullExtendLayout implements NotificationCenter.NotificationCenterDelegate, ExpandHeaderCallback {

    private static final String LOG_TAG = "ExtendListHeader";

    public static final int DEFAULT_INDEX = 0;
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Smallest gap in milliseconds between two accepted taps on the search entry; canTriggerClick
     * enforces it.
     */
    private static final int CLICK_INTERVAL_MS = 350;
    /**
     * Scale of the header list at ratio 0; scaleView adds half the pull ratio to it, so the list
     * reaches full size at ratio 0.8.
     */
    private static final float BASE_SCALE = 0.6F;

    // Header height used outside tablet layout
    public static int normalHeaderHeight = AndroidUtilities.dp(ApplicationLoader.deviceHelper.isTablet() ? 90 : 45);

    // Header height used in tablet layout
    public static int compactHeaderHeight = AndroidUtilities.dp(40);

    private static final int titleBarHeight = AndroidUtilities.dp(58);

    /**
     * Static, so every instance shares the last value written by updateSearchMargin. It is 0 until
     * that method runs, and 0 is the margin searchContainer gets when initSearchView first adds
     * it.
     */
    private static int searchTopMargin = 0;  // marginTop for search panel
    private static final float MIN_SCALE = BASE_SCALE;
    /**
     * Upward shift applied to the header list while search is open; exitSearchMode sets it back to
     * 0.
     */
    private static final int hiddenTranslationY = AndroidUtilities.dp(-32);

    private SearchView.SearchCallback searchTextListener;
    private SearchView searchView;
    private FrameLayout searchContainer;
    /**
     * Result list built in code inside searchContainer; its own load-more listener pages through
     * searchPage.
     */
    private XRecyclerView searchRecyclerView;
    private SearchResultAdapter searchAdapter;
    private EmptyView emptyView;
    /**
     * Receives the pull ratio and the closing direction from onOffsetChanged, and press state
     * changes from the recent strip.
     */
    private HeaderScrollListener expandListener;
    /**
     * Progress indicator that follows the pull. onOffsetChanged drives its position, progress and
     * alpha, and onRefreshEnd restores it.
     */
    private ExpendPoint expendPoint;

    // Header UI
    private RelativeLayout titleLayout;

    private BackClickListener backListener;
    private boolean showBackButton;
    private ImageView backButton;
    /**
     * Read from the second styleable attribute. It selects theme colors, the parent layout param
     * type, margins and the report source passed on recent clicks.
     */
    private boolean inActivity;
    private Context context;

    // Header offset
    private float lastOffsetRatio;

    // Lists
    private XRecyclerView headerRecyclerView;
    /**
     * Adapter of the header list. It gets the cached recommendations first, then the merged
     * recommendation and ad list from refreshAdapterList.
     */
    private RecommendAdapter mainAdapter;
    private RecyclerListView recentRecyclerView;
    private RecentListAdapter recentListAdapter;
    /**
     * Horizontal manager of the recent strip, kept so the touch listener can check whether item 0
     * is fully visible and so resetHeader can scroll back to the start.
     */
    private LinearLayoutManager recentLayoutManager;


    // Data
    private List<RecentItem> uniqueItems = new ArrayList<>();
    /**
     * Backing list of the recent strip. Strip positions minus RecentListAdapter.HEADER_COUNT index
     * into it. It stays null until resetRecentLists or the first fetch creates it.
     */
    private List<MiniProgramInfo2> recentApps;
    /**
     * Ads sorted by ad_space in ascending order; refreshAdapterList inserts them into the
     * recommendation list.
     */
    private List<AppItem> adItems = new ArrayList<>();
    /**
     * Names already present in uniqueItems; addUniqueItems checks it so an item repeated on a
     * later page is not added twice.
     */
    private TreeMap<String, RecentItem> itemsByName = new TreeMap<>();
    /**
     * Collects results across all pages of one query. It is cleared when a new query is submitted
     * and when search mode opens.
     */
    private ArrayList<SearchResultItem> searchResults = new ArrayList<>();

    // Paging
    private int pageIndex = 1;
    /**
     * Page of the current query. Each submit resets it to 1, and the search list's load-more
     * increments it.
     */
    private int searchPage = 1;

    // Theme
    private int backgroundColor;
    private int titleTextColor;
    private int textColor;
    private int accentColor;
    private int iconColor;
    private int searchBackgroundColor;
    private int shadowColor;

    // UI
    private View rootView;
    private View contentView;
    private RelativeLayout headerContent;
    private View recentHeaderView;
    private TextView titleText, recentUseText, recommendText;
    private ImageView searchIcon, recentUseIcon, recommendIcon;
    private RelativeLayout recentAllLayout;
    private RelativeLayout headerLayout;
    /**
     * Read by the header list's layout manager, which refuses vertical scrolling while it is true.
     * enterSearchMode sets it and closeSearch clears it.
     */
    boolean listScrollLocked;

    /**
     * Set when the pull ratio hits exactly 1 and cleared by resetHeader.
     */
    private boolean fullyExpanded = false;
    /**
     * Pull distance at which the ratio reaches 1. updateHeaderHeights recomputes it as real screen
     * height minus header height; for example, a 2400px screen at density 3 gives 2400 - 135 =
     * 2265.
     */
    float maxOffset = AndroidUtilities.getRealScreenSize().y - normalHeaderHeight;
    /**
     * updateHeaderHeights computes this with the same formula as maxOffset, so the two always hold
     * the same value after it runs.
     */
    float triggerOffset = AndroidUtilities.getRealScreenSize().y - normalHeaderHeight;
    /**
     * True between onRefreshStart and onRefreshEnd. While true, onOffsetChanged uses the simpler
     * indicator update.
     */
    boolean refreshing = false;

    /**
     * Search row height used in the top margin of the results panel: dp(58) inside an activity and
     * dp(40) otherwise.
     */
    private int searchItemHeight = AndroidUtilities.dp(40);
    private boolean searchOpen = false;
    /**
     * Captured when the view is constructed. Search requests use this account, while the other
     * requests read UserConfig.selectedAccount at the moment they run.
     */
    private int accountId = UserConfig.selectedAccount;
    /**
     * Time of the last tap checked by canTriggerClick, including rejected taps.
     */
    private long lastClickTime = 0;

    // Callbacks
    private ExtendListHeader.SearchStateListener searchListener;
    private ExtendListHeader.TouchStateListener touchListener;
    private ExtendListHeader.HeaderStateListener headerStateListener;

    /**
     * Reads no attributes, so showBackButton and inActivity keep their false defaults and
     * applyAttributes does not run.
     */
    public ExtendListHeader(Context context) {
        super(context, null);
        initWithContext(context);
    }

    public ExtendListHeader(Context context, AttributeSet attr) {
        super(context, attr);
        initWithContext(context);
        // applyAttributes dereferences headerContent without a null check, so initHeaderViews must
        // already have assigned it by this point.
        applyAttributes(context, attr);
    }

    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated with a null parent, so the view gets its layout params from whoever adds it.
        return LayoutInflater.from(context).inflate(R.layout.extend_header_to_list_miniprogram_v212, null);
    }

    private void initWithContext(Context context) {
        this.context = context;
        // Sets the pull limits before any offset callback can read maxOffset.
        updateHeaderHeights();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Index 0 is read as showBackButton and index 1 as inActivity; both default to false when
        // the attribute is absent.
        TypedArray attrTypedArray = context.obtainStyledAttributes(attrs, io.tatotalk.app.R.styleable.MiniProgramLayout);
        showBackButton = attrTypedArray.getBoolean(0, false);
        inActivity = attrTypedArray.getBoolean(1, false);

        // The color choice depends on inActivity, so colors can only be loaded after the
        // attributes above are read.
        loadThemeColors();
        LogHelper.log(new StringBuilder("aaaa isInActivity "), inActivity);

        // Layout sizing also branches on inActivity, and the search margin is computed after it
        // for the same reason.
        applyLayoutSize();
        updateSearchMargin();

        headerContent.setBackgroundColor(backgroundColor);
        if (backButton != null) {
            backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }
        if (mainAdapter != null) {
            mainAdapter.setBottomLineVisibility(View.VISIBLE);
        }
        if (expendPoint != null) {
            expendPoint.setVisibility(View.GONE);
        }
        // searchView and searchContainer are both created in initSearchView, so checking the
        // container also covers the search view it styles.
        if (searchContainer != null) {
            searchView.setBackgroundColor(backgroundColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(searchBackgroundColor);
            drawable.setCornerRadius(AndroidUtilities.dp(8));
            searchView.getSearchContainer().setBackground(drawable);
            searchView.setColors(titleTextColor);
            searchView.getSearchField().setTextColor(titleTextColor);
            searchView.setCancelTextColor(textColor);
            searchContainer.setBackgroundColor(backgroundColor);
        }
        if (recentListAdapter != null) {
            recentListAdapter.setBottomLineColor(shadowColor);
            recentListAdapter.setTextColor(textColor);
        }
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setTextColor(textColor);
        }
        if (recentUseText != null) {
            recentUseIcon.setColorFilter(textColor);
            recentUseText.setTextColor(textColor);
        }
        if (recommendText != null) {
            recommendIcon.setColorFilter(textColor);
            recommendText.setTextColor(textColor);
        }

        if (searchIcon != null) {
            // The search icon takes a fixed resource color instead of a theme color, overriding
            // the white filter set in initHeaderViews.
            searchIcon.setColorFilter(getResources().getColor(R.color.color007ee5));
        }
        if (mainAdapter != null) {
            mainAdapter.setInActivity(inActivity);
            mainAdapter.setItemBackgroundColor(shadowColor);
            mainAdapter.setNameColor(textColor);
            mainAdapter.setInfoColor(iconColor);
            mainAdapter.setEnterTextColor(Color.WHITE);
            mainAdapter.setEnterBackgroundColor(accentColor);
        }
    }

    private void loadThemeColors() {
        // Inside an activity every color except the icon color comes from the current theme.
        // Otherwise fixed colors are used: a solid background with mostly translucent white and
        // black tints over it.
        if (inActivity) {
            backgroundColor = Theme.getColor("global_window_background");
            searchBackgroundColor = Theme.getColor("key_e3e4e5_1b1d1c");
            titleTextColor = Theme.getColor("miniProgramTitleText");
            textColor = Theme.getColor("actionBarDefaultTitle");
            shadowColor = Theme.getColor("windowBackgroundWhite");
            accentColor = Theme.getColor("mainColor");
            iconColor = Color.parseColor("#909097");
        } else {
            backgroundColor = Color.parseColor("#6c7e8c");
            searchBackgroundColor = Color.parseColor("#1Affffff");
            titleTextColor = Color.parseColor("#66ffffff");
            textColor = Color.parseColor("#ffffff");
            shadowColor = Color.parseColor("#21000000");
            accentColor = Color.parseColor("#30ffffff");
            iconColor = Color.parseColor("#B5ffffff");
        }
    }

    private void tintCompoundDrawables() {
        if (searchView.getSearchField().getCompoundDrawables() != null) {
            Drawable drawable1 = this.searchView.getSearchField().getCompoundDrawables()[0];
            if (drawable1 != null) {
                drawable1.setColorFilter(Theme.getColor("miniProgramTitleText"), PorterDuff.Mode.DST_OVER);
            }
        }
        if (searchView.getLabelView().getCompoundDrawables() != null) {
            Drawable drawable2 = this.searchView.getLabelView().getCompoundDrawables()[0];
            if (drawable2 != null) {
                drawable2.setColorFilter(Theme.getColor("miniProgramTitleText"), PorterDuff.Mode.DST_OVER);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initHeaderViews(View headerView) {
        // Recomputes the pull limits first so they match the current screen before any layout
        // happens.
        updateHeaderHeights();
        headerContent = findViewById(R.id.pull_to_refresh_header_content);

        titleText = findViewById(org.litepal.R.id.title);
        titleText.setText(LocaleController.getString("MiniProgram", R.string.MiniProgram));
        titleText.setTextColor(Theme.getColor("actionBarDefaultTitle"));

        searchIcon = findViewById(R.id.ivSearchIcon);
        searchIcon.setColorFilter(Color.WHITE);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        titleLayout = findViewById(R.id.layoutTitle);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backListener != null) {
                    backListener.onBackClicked();
                }
            }
        });
        backButton.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_chats_menuItemIcon), PorterDuff.Mode.MULTIPLY));
        headerRecyclerView = findViewById(R.id.xRecyclerView);


        // The header list refuses vertical scrolling while listScrollLocked is set, which keeps it
        // in place behind the search results panel.
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return !listScrollLocked;
            }
        });

        // Inflated once and added as a header view of the header list, so the search field, the
        // recent strip and the section titles scroll together with the recommendations.
        recentHeaderView = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.recently_use_miniprogram_layout, null, false);
        headerLayout = recentHeaderView.findViewById(R.id.headerView);
        recentUseIcon = recentHeaderView.findViewById(R.id.ivRecentUse);
        recommendIcon = recentHeaderView.findViewById(R.id.ivRecommend);

        // This call must follow the inflation above: it looks up the search field inside
        // recentHeaderView and adds searchContainer to this layout.
        initSearchView();

        recentUseText = (TextView) recentHeaderView.findViewById(R.id.tvRecentUse);
        recentUseText.setText(LocaleController.getString("recentUsed", R.string.recentUsed));
        recentUseIcon.setImageResource(R.drawable.zuijshiy);
        recentUseIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_chats_nameIcon), PorterDuff.Mode.SRC_IN));
        recommendText = recentHeaderView.findViewById(R.id.tvRecommend);
        recommendText.setText(LocaleController.getString("recommend", R.string.recommend));
        recentAllLayout = recentHeaderView.findViewById(R.id.layoutRecentAll);

        recentRecyclerView = recentHeaderView.findViewById(R.id.list);
        recentRecyclerView.scrollEnabled = true;
        recentRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Replaces the manager set just above. This horizontal instance is kept in
        // recentLayoutManager for the position check below and for resetHeader.
        recentLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recentRecyclerView.setLayoutManager(recentLayoutManager);
        recentRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A new touch on the strip first reports detached; later moves decide between
                // attached and detached.
                if (touchListener != null) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchListener.onTouchDetached();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Reports attached only while item 0 is fully visible. For example, a
                            // swipe that starts with the strip at its start reports attached, and
                            // a swipe from any later position reports detached.
                            if (recentLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                touchListener.onTouchAttached();

                            } else {
                                touchListener.onTouchDetached();

                            }
                            break;
                    }
                }
                // Returning false leaves the gesture to the strip, so it still scrolls and the
                // drag helper still receives the events.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
        attachSwipeHelper();
        expendPoint = findViewById(R.id.expend_point);
        headerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Show/hide search icon based on the mini program setting and scroll position
                if (searchView != null) {
                    // The icon is hidden while the search label is displayed and the first row is
                    // visible. Otherwise it appears only when mini programs are enabled and this
                    // callback carries a vertical movement.
                    if (AndroidUtilities.isSearchLabelShown(searchView) && firstVisibleItemPosition == 0) {
                        searchIcon.setVisibility(View.GONE);
                    } else {
                        searchIcon.setVisibility(MessagesController.getInstance(UserConfig.selectedAccount).miniProgramEnabled && dy != 0 ? View.VISIBLE : View.GONE);
                    }
                }

            }
        });
        headerRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // Any disallow request from the list is passed on to the parent as a request to
                // stop intercepting, which keeps the gesture inside the header list.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Each touch-down on the recommendation list reports attached to the touch
                // listener.
                if (touchListener != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchListener.onTouchAttached();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
        headerRecyclerView.addHeaderView(recentHeaderView);
        headerRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is incremented before the fetch, so the first load-more after
                // refreshAllData asks for page 2.
                pageIndex++;
                loadRecommendedPage();
            }
        });


        recentRecyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Strip positions include RecentListAdapter.HEADER_COUNT leading rows. Subtracting
                // them gives the index into recentApps; header rows give a negative index and are
                // ignored.
                int dataPosition = position - RecentListAdapter.HEADER_COUNT;
                if (dataPosition < 0 || recentApps.size() == 0)
                    return;
                MiniProgramInfo2 item = recentApps.get(dataPosition);
                // Passes 18 as the report source inside an activity and 16 otherwise.
                int reportFrom = inActivity ? 18 : 16;
                MiniProgramStats.reportOpen(item.getAppId(), reportFrom);
                MiniProgramManager.recordRecentApp(item);
                // The click notification is posted on the UI thread 310 ms later, after the open
                // report and the recent-app record have been issued.
                AndroidUtilities.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.miniProgramClicked);
                    }
                }, 310);
            }


        });
        // Both adapters are created last, after both lists have their layout managers.
        ensureRecentAdapter();
        ensureHeaderAdapter();
    }

    private void attachSwipeHelper() {
        if (recentRecyclerView != null) {
            // The callback gets this object as its ExpandHeaderCallback, which is how onItemPress,
            // onItemDelete and the drag notifications further down are reached.
            ItemDragCallback swipeCallback = new ItemDragCallback(this, UserConfig.selectedAccount);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(recentRecyclerView);
        }
    }

    /**
     * Computes the top margin of the results panel from the row height and the header height;
     * inside an activity the header height cancels out. On a phone outside an activity the margin
     * is dp(40)*2 + dp(45); inside one it is dp(58)*2.
     */
    private void updateSearchMargin() {
        FrameLayout.LayoutParams searchParams = null;
        if (searchContainer != null) {
            searchParams = (FrameLayout.LayoutParams) searchContainer.getLayoutParams();
        }
        searchItemHeight = AndroidUtilities.dp(ExtendListHeader.this.inActivity ? 58 : 40);
        if (searchParams != null) {
            if (AndroidUtilities.isTablet()) {
                searchTopMargin = searchItemHeight * 2 + compactHeaderHeight - (inActivity ? compactHeaderHeight : 0);
            } else {
                searchTopMargin = searchItemHeight * 2 + normalHeaderHeight - (inActivity ? normalHeaderHeight : 0);
            }
            // The margin is written to the shared static and applied only when the container and
            // its params exist.
            searchParams.topMargin = searchTopMargin;
            searchContainer.setLayoutParams(searchParams);
        }
    }

    private void layoutHeaderTop() {
        if (searchRecyclerView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, AndroidUtilities.dp(300));
            params.addRule(10);
            params.topMargin = titleBarHeight + AndroidUtilities.dp(18);
            searchRecyclerView.setLayoutParams(params);
        }
    }

    private void layoutHeaderBottom() {
        if (searchRecyclerView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, AndroidUtilities.getRealScreenSize().y);
            params.addRule(12);
            params.topMargin = titleBarHeight + AndroidUtilities.dp(16);
            searchRecyclerView.setLayoutParams(params);
        }
    }


    /**
     * Hides the whole recent section when the list is null or empty, and tells MiniProgramManager
     * whether any recent apps exist.
     */
    private void updateRecentVisibility() {
        boolean hasRecent = recentApps != null && recentApps.size() > 0;
        recentAllLayout.setVisibility(hasRecent ? VISIBLE : GONE);
        MiniProgramManager.instance.setHasRecentApps(hasRecent);
    }


    /**
     * Sizes this layout and the header list to the real screen height. getLayoutParams is cast to
     * the RelativeLayout variant inside an activity and to the LinearLayout variant otherwise, so
     * the parent type must match. Missing params are replaced with match-parent width and screen
     * height.
     */
    private void applyLayoutSize() {
        int screenHeight = AndroidUtilities.getRealScreenSize().y;
        if (inActivity) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(-1, screenHeight);
            } else {
                params.width = -1;
                params.height = screenHeight;
            }
            setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(-1, screenHeight);
            } else {
                params.width = -1;
                params.height = screenHeight;
            }
            setLayoutParams(params);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerRecyclerView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, screenHeight);
        } else {
            // Only the height is changed here; the width of existing params is kept.
            params.height = screenHeight; // full screen height
        }
        if (inActivity) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 0 : 0);
        }
        headerRecyclerView.setLayoutParams(params);
        headerRecyclerView.requestLayout();

        // The recent header block fills the width (-1) and wraps its content height (-2).
        ViewGroup.LayoutParams headLayoutParams = headerLayout.getLayoutParams();
        if (headLayoutParams != null) {
            headLayoutParams.width = -1;
            headLayoutParams.height = -2;
            headerLayout.setLayoutParams(headLayoutParams);
        }

        requestLayout();

        if (titleText == null) {
            titleText = (TextView) findViewById(org.litepal.R.id.title);
        }
        // The title is shown inside an activity and on phones; it is hidden only on a tablet
        // outside an activity.
        titleText.setVisibility(inActivity ? View.VISIBLE : AndroidUtilities.isTablet() ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = null;
        if (titleLayout != null) {
            layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        }
        // Inside an activity the title row sits dp(46) from the top. Outside one it also clears
        // the header strip, for example dp(35) + dp(45) on a phone.
        if (inActivity) {
            if (layoutParams != null)
                layoutParams.topMargin = AndroidUtilities.dpRounded(46);
        } else {
            if (layoutParams != null)
                layoutParams.topMargin = AndroidUtilities.dpRounded(35) + (AndroidUtilities.isTablet() ? compactHeaderHeight : normalHeaderHeight);
        }
    }

    private void clearLayoutState() {
        // no-op
    }

    /**
     * Creates the recommendation adapter only once; later calls keep the existing instance. It
     * does nothing before the header list has been found.
     */
    private void ensureHeaderAdapter() {
        if (headerRecyclerView == null) {
            return;
        }
        if (mainAdapter == null) {
            mainAdapter = new RecommendAdapter();
            mainAdapter.setEnterBackgroundColor(Theme.getColor("mainColor"));
            headerRecyclerView.setAdapter(mainAdapter);
        }
    }

    /**
     * Creates the recent adapter only once and runs its init before attaching it. onItemDelete
     * sets the field to null to force a fresh instance through this method.
     */
    private void ensureRecentAdapter() {
        if (recentRecyclerView == null) {
            return;
        }
        if (recentListAdapter == null) {
            recentListAdapter = new RecentListAdapter();
            recentListAdapter.init();
            recentRecyclerView.setAdapter(recentListAdapter);
        }
    }

    private void setSearchVisible(boolean visible) {
        // Hides the search field itself, not the results panel. onReload and the settings
        // notification both drive this from the mini program enabled flag.
        searchView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void openSearch() {
        // Taps closer together than CLICK_INTERVAL_MS are dropped, so a double tap opens search
        // only once.
        if (!canTriggerClick()) {
            return;
        }
        enterSearchMode();
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    /**
     * The tap time is recorded even when the tap is rejected. For example, taps at 0, 200 and 600
     * ms are accepted, rejected (200 < 350) and accepted (600 - 200 = 400).
     */
    private boolean canTriggerClick() {
        long currentTime = System.currentTimeMillis();
        boolean canClick = currentTime - lastClickTime >= CLICK_INTERVAL_MS;
        lastClickTime = currentTime;
        return canClick;
    }

    private void enterSearchMode() {
        // Starts every search session with an empty result list and adapter.
        clearSearchResults();
        // A visible search icon means the list had been scrolled, so it is moved back to the top
        // before the shift, which brings the search field in its header view back into place.
        if (searchIcon.getVisibility() == VISIBLE) {
            headerRecyclerView.setTranslationY(hiddenTranslationY);
            headerRecyclerView.scrollToPosition(0);
            headerRecyclerView.smoothScrollBy(0, 0);
        } else {
            headerRecyclerView.setTranslationY(hiddenTranslationY);
        }
        backButton.setVisibility(View.GONE);
        searchView.setTranslationY(0);
        titleText.setVisibility(View.GONE);
        searchView.switchToSearch(true);
        searchContainer.setVisibility(View.VISIBLE);
        // Recomputes the margin so the results panel opens below the search field for the current
        // mode.
        updateSearchMargin();
        searchOpen = true;
        // Locking the header list keeps it from scrolling under the results panel until
        // closeSearch unlocks it.
        listScrollLocked = true;
    }

    /**
     * Hides the keyboard and clears the field so the next session starts with an empty query.
     * listScrollLocked is left alone here; closeSearch clears it.
     */
    private void exitSearchMode() {
        titleText.setVisibility(View.VISIBLE);
        headerRecyclerView.setTranslationY(0);
        searchView.hideKeyboard();
        searchView.getSearchField().setText("");
        searchContainer.setVisibility(View.GONE);
        searchOpen = false;
    }

    private void onSearchViewClick(View view) {
        // Opens search only when the view is not already in search mode, so tapping an open field
        // does not restart the session.
        if (!searchView.isSearchMode()) {
            openSearch();
        }
    }

    private void initSearchView() {
        searchView = recentHeaderView.findViewById(R.id.layoutSearch);
        searchView.setPadding(0, 0, 0, 0);
        searchView.setCancelTextColor(Theme.getColor("key_global_light_color"));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        // Cancel goes through closeSearch, so the listener, the back button and the scroll lock
        // are all restored.
        searchTextListener = new SearchView.SearchCallback() {
            @Override
            public void onCancelClicked() {
                closeSearch();
            }

            @Override
            public void onSearchTextChanged(String text) {
            }

            @Override
            public void onSearchSubmitted(CharSequence text) {
                // Ignored when the adapter does not exist or the query is empty. Otherwise the
                // result list is reset and page 1 of the new query is requested.
                if (searchAdapter == null) {
                    return;
                }
                if (text.length() == 0) {
                    return;
                }
                if (searchResults == null) {
                    searchResults = new ArrayList<SearchResultItem>();
                }
                if (searchRecyclerView != null) {
                    searchRecyclerView.refresh();
                }
                clearSearchResults();
                searchPage = 1;
                loadSearchResults(searchPage, text.toString());
            }
        };
        searchView.setShowCancelButton(true);
        searchView.setCallback(searchTextListener);
        searchView.setHintText(LocaleController.getString("searchMiniprogram", R.string.searchMiniprogram));

        searchView.getSearchContainer().setBackground(null);
        searchView.getSearchContainer().setBackgroundResource(R.drawable.search_miniprogram_et_in_droplist_bg);

        // This replaces the click listener set above, so taps reach openSearch only when the view
        // is not already in search mode.
        searchView.setOnClickListener(this::onSearchViewClick);

        searchContainer = new FrameLayout(context);

        searchContainer.setClickable(true);
        searchContainer.setVisibility(GONE);
        // Full size with top gravity (48), using the shared searchTopMargin as it is at this
        // moment; updateSearchMargin adjusts the margin later.
        addView(searchContainer, LayoutHelper.createFrame(-1, -1.0f, 48, 0.0f, searchTopMargin, 0.0f, 0.0f));

        searchAdapter = new SearchResultAdapter();

        searchPage = 1;
        searchRecyclerView = new XRecyclerView(context, null);

        searchRecyclerView.refresh();

        searchRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more reads the current text of the field, so text edited without submitting
                // becomes the query of the next page.
                if (searchView != null) {
                    searchPage++;
                    loadSearchResults(searchPage, searchView.getSearchField().getText().toString());
                }
            }
        });
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        searchRecyclerView.setVerticalScrollBarEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);

        emptyView = new EmptyView(context);
        emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        emptyView.setVisibility(GONE);
        searchContainer.addView(searchRecyclerView);
        searchContainer.addView(emptyView);

        searchRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the keyboard over
                // the results.
                searchView.hideKeyboard();
            }
        });

    }

    private void setupSearch() {
        initSearchView();
    }

    /**
     * Clears both the adapter and the collected list; each null check covers a step that runs
     * before the object exists.
     */
    private void clearSearchResults() {
        if (searchAdapter != null) {
            searchAdapter.clearData();
        }
        if (searchResults != null) {
            searchResults.clear();
        }
    }

    /**
     * Empties the recent list, the recommendation list and the name index in place, creating the
     * lists when they are null.
     */
    private void resetRecentLists() {
        if (uniqueItems == null) {
            uniqueItems = new ArrayList<RecentItem>();
        }
        uniqueItems.clear();
        if (recentApps == null) {
            recentApps = new ArrayList<MiniProgramInfo2>();
        }
        if (itemsByName != null) {
            itemsByName.clear();
        }
        recentApps.clear();
    }

    private int getDefaultAccount() {
        return UserConfig.selectedAccount;
    }

    private void loadSearchResults(int page, String keyword) {
        // When offline, a toast is shown and the load-more spinner is stopped so the list can
        // request again later.
        if (!AndroidUtilities.isNetworkAvailable(context)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
            searchRecyclerView.loadMoreComplete();
            return;
        }
        // An empty query ends paging instead of issuing a request.
        if ("".equals(keyword)) {
            searchRecyclerView.noMoreLoading();
            return;
        }

        MiniProgramStats.searchApps(UserConfig.getInstance(accountId).getAccount(), page, keyword, new ActionCallback() {
            @Override
            public void onAction(Object... params) {
                // A callback without arguments is treated as no results: the empty view replaces
                // the list.
                if (params == null || params.length <= 0) {
                    searchRecyclerView.loadMoreComplete();
                    emptyView.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                    return;
                }
                // Stops the refresh indicator started when the query was submitted.
                searchRecyclerView.refreshComplete();
                SearchResponse apps = (SearchResponse) params[0];

                if (searchAdapter == null) {
                    searchAdapter = new SearchResultAdapter();
                    searchRecyclerView.setAdapter(searchAdapter);
                }
                // Non-empty pages are appended to searchResults and the whole accumulated list is
                // handed to the adapter, with the keyword set for highlighting.
                if (apps != null && apps.getData() != null && apps.getData().getApps() != null && apps.getData().getApps().size() > 0) {
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    searchResults.addAll(apps.getData().getApps());
                    searchAdapter.setSearchKey(keyword);
                    searchAdapter.setData(searchResults);
                } else if (apps != null && apps.getData() != null && apps.getData().getApps() != null && apps.getData().getApps().size() == 0) {
                    searchRecyclerView.noMoreLoading();
                    if (searchResults.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    private void loadRecommendedPage() {
        // Makes sure an adapter exists for refreshAdapterList to fill when the page arrives.
        ensureHeaderAdapter();
        MiniProgramStats.fetchRecommended(pageIndex, new ActionCallback() {
            @Override
            public void onAction(Object... params) {
                // A callback without arguments only stops the load-more spinner; pageIndex is not
                // rolled back.
                if (params == null || params.length <= 0) {
                    headerRecyclerView.loadMoreComplete();
                    return;
                }
                headerRecyclerView.refreshComplete();
                List<RecentItem> list = (ArrayList<RecentItem>) params[0];
                if (list == null) {
                    headerRecyclerView.loadMoreComplete();
                    return;
                }
                if (uniqueItems == null) {
                    uniqueItems = new ArrayList<RecentItem>();
                }
                addUniqueItems(list);
                refreshAdapterList();
                // Only the first page is cached, and only when something was collected, so the
                // cache is never overwritten with an empty list.
                if (pageIndex == 1 && uniqueItems.isEmpty() == false) {
                    MiniProgramManager.instance.saveRecommended(UserConfig.selectedAccount, uniqueItems);
                }
                // An empty page ends paging for the recommendation list.
                if (list.size() == 0) {
                    headerRecyclerView.noMoreLoading();
                }
            }
        });
    }

    /**
     * Keeps the first item seen for each name. For example, incoming A, B, A with A already stored
     * adds only B, and uniqueItems keeps arrival order.
     */
    private void addUniqueItems(List<RecentItem> incomingList) {
        if (incomingList == null)
            return;
        if (uniqueItems == null)
            return;
        if (itemsByName == null) {
            itemsByName = new TreeMap<String, RecentItem>();
        }
        int total = incomingList.size();
        for (int i = 0; i < total; i++) {
            RecentItem entry = incomingList.get(i);
            String name = entry.getName();
            if (itemsByName.containsKey(name) == false) {
                itemsByName.put(name, entry);
                uniqueItems.add(entry);
            }
        }
    }

    /**
     * Rebuilds the adapter list from the recommendations and inserts each ad at its ad_space
     * index, counted in the list as already built. With items i1..i3 and ads at -1, 1 and 10, the
     * result is adA, adB, i1, i2, i3, adC: negative goes first, and an index past the end is
     * appended.
     */
    private void refreshAdapterList() {
        ArrayList<Object> combined = new ArrayList<Object>();
        if (!uniqueItems.isEmpty()) {
            combined.addAll(uniqueItems);
        }
        for (int i = 0; i < adItems.size(); i++) {
            AppItem ad = adItems.get(i);
            if (ad.getAd_space() < 0) {
                combined.add(0, ad);
            } else if (ad.getAd_space() <= combined.size()) {
                combined.add(ad.getAd_space(), ad);
            } else {
                combined.add(ad);
            }
        }
        mainAdapter.setData(combined);
    }

    public void loadRecentApps() {
        ensureRecentAdapter();
        MiniProgramStats.fetchRecentApps(UserConfig.getInstance(UserConfig.selectedAccount).getAccount(), new ActionCallback() {
            @Override
            public void onAction(Object... response) {
                // An empty or null response leaves the current list, which may come from the
                // cache, on screen.
                if (response == null || response.length <= 0) {
                    return;
                }
                if (response[0] == null) {
                    return;
                }
                if (recentApps == null) {
                    recentApps = new ArrayList<MiniProgramInfo2>();
                }
                recentApps.clear();
                recentApps.addAll((ArrayList<MiniProgramInfo2>) response[0]);
                updateRecentVisibility();
                recentListAdapter.setData(recentApps);
                MiniProgramManager.instance.saveRecentApps(UserConfig.selectedAccount, recentApps);
            }
        });
    }

    /**
     * Shows cached recent apps and recommendations first, then requests fresh recent apps, page 1
     * of the recommendations and the ads. Any of the network answers may arrive first.
     */
    private void refreshAllData() {
        loadCachedApps();
        loadRecentApps();
        loadCachedRecommended();
        pageIndex = 1;
        loadRecommendedPage();
        MiniProgramStats.fetchAdItems(new ActionCallback() {
            @Override
            public void onAction(Object... params) {
                if (params == null || params.length <= 0) {
                    return;
                }
                if (params[0] == null) {
                    return;
                }
                ArrayList<AppItem> adList = (ArrayList<AppItem>) params[0];
                // Sorting by ad_space ascending makes earlier insertions in refreshAdapterList
                // land before later ones.
                Collections.sort(adList, (o1, o2) -> getAppItem(o1, o2));
                adItems.clear();
                adItems.addAll(adList);
                refreshAdapterList();
            }

            private static int getAppItem(AppItem o1, AppItem o2) {
                return Integer.compare(o1.getAd_space(), o2.getAd_space());
            }
        });
    }


    private void loadCachedApps() {
        resetRecentLists();
        // Any exception while reading the cache or binding it is swallowed, leaving the strip as
        // resetRecentLists left it, empty, until the network answer arrives.
        try {
            recentApps.addAll(MiniProgramManager.instance.loadCachedRecentApps(UserConfig.selectedAccount));
            updateRecentVisibility();
            recentListAdapter.setData(recentApps);
        } catch (Exception ignored) {
        }
    }

    private void loadCachedRecommended() {
        ensureHeaderAdapter();

        try {
            // The cached list is bound without ads; the next refreshAdapterList call mixes them
            // in.
            List<RecentItem> list = MiniProgramManager.instance.loadCachedRecommended(UserConfig.selectedAccount);
            if (list != null && !list.isEmpty()) {
                mainAdapter.setData(list);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called on config notifications and on full expansion, so margins, sizes and pull limits
     * follow screen changes.
     */
    public void refreshLayout() {
        updateSearchMargin();
        applyLayoutSize();
        updateHeaderHeights();
    }

    /**
     * Observers are registered on the global instance, account 0 and the currently selected
     * account. unregisterNotifications must run while the same account is selected, since both
     * resolve the instance at call time.
     */
    public void registerNotifications() {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.globalConfigChanged);
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.accountConfigChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.miniProgramSettingChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.headerExpanded);
        if (recentListAdapter != null)
            recentListAdapter.release();
    }

    public void unregisterNotifications() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.globalConfigChanged);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.accountConfigChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.miniProgramSettingChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.headerExpanded);
    }

    @Override
    public void onItemDelete(boolean pressed, int adapterPosition) {
        // The press state is cleared on every callback, before the pressed flag is checked.
        if (expandListener != null) {
            expandListener.onPressStateChanged(false);
        }
        // Only a true flag leads to deletion; false only ends the press.
        if (pressed == false) {
            return;
        }
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.dragReset);
        // Converts the adapter position to a recentApps index; header rows and out-of-range
        // positions are skipped.
        int dataPosition = adapterPosition - RecentListAdapter.HEADER_COUNT;
        if (recentApps != null && dataPosition >= 0 && dataPosition < recentApps.size()) {
            MiniProgramInfo2 item = recentApps.get(dataPosition);
            recentApps.remove(dataPosition);
            // The adapter is released and rebuilt instead of updated, and the colors from
            // applyAttributes are set again on the new instance.
            recentListAdapter.release();
            recentListAdapter = null;
            ensureRecentAdapter();
            if (recentListAdapter != null) {
                recentListAdapter.setBottomLineColor(shadowColor);
                recentListAdapter.setTextColor(textColor);
                recentListAdapter.setData(recentApps);
            }
            // The local list and the cache change before the server replies. The reply only
            // decides whether the cached entries for that app are also dropped.
            MiniProgramManager.instance.saveRecentApps(UserConfig.selectedAccount, recentApps);

            updateRecentVisibility();
            if (item != null) {
                MiniProgramStats.removeRecentApp(UserConfig.getInstance(UserConfig.selectedAccount).getAccount(), item.getAppId(), new ActionCallback() {
                    @Override
                    public void onAction(Object... params) {
                        boolean canRemove = params != null && params.length > 0 && (boolean) params[0];
                        if (canRemove) {
                            MiniProgramManager.removeCachedApp(item.getAppId());
                            MiniProgramManager.removeCachedRecent(item.getAppId());
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onItemPress(BackupImageView pressedView) {
        if (expandListener != null) {
            expandListener.onPressStateChanged(true);
        }
        // Posts the pressed image view together with inActivity so the receivers can pick up the
        // pressed item.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.itemPressed, pressedView, inActivity);
    }

    @Override
    public void onReload() {
        // When offline, a toast is shown but the reload still runs, so the cached data is shown
        // again.
        if (!AndroidUtilities.isNetworkAvailable(context)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
        }
        if (headerRecyclerView != null) {
            headerRecyclerView.refresh();
        }
        // Clears the lists before refreshAllData reloads the cache and the network data.
        resetRecentLists();

        refreshAllData();
        // Hides the icon until the next scroll of the header list decides its visibility again.
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }

        setSearchVisible(MessagesController.getInstance(UserConfig.selectedAccount).miniProgramEnabled);
    }

    public void closeSearch() {
        // The scroll lock and the back button are restored before the open check, so calling this
        // without an open search still unlocks the list.
        listScrollLocked = false;
        if (inActivity) {
            if (showBackButton)
                backButton.setVisibility(View.VISIBLE);
        }
        if (searchOpen == false)
            return;
        // Outside an activity MiniProgramManager is told that search was closed.
        if (inActivity == false)
            MiniProgramManager.setSearchClosed(true);
        if (this.searchListener != null) {
            this.searchListener.onSearchClosed();
        }
        // The field switches back to its label form before exitSearchMode clears the text and
        // hides the panel.
        searchView.switchToLabel(true);
        exitSearchMode();
    }

    public boolean isFullyExpanded() {
        return this.fullyExpanded;
    }

    @Override
    public int getMaxOffset() {
        // Recomputed on every call so the limit follows screen size changes.
        updateHeaderHeights();
        return (int) maxOffset;
    }

    @Override
    public int getTriggerOffset() {
        // Recomputed like getMaxOffset, and equal to it after the update.
        updateHeaderHeights();
        return (int) triggerOffset;
    }

    @Override
    protected void onRefreshStart() {
        refreshing = true;
    }

    @Override
    protected void onPullStart() {

    }

    @Override
    protected void onPullEnd() {

    }

    @Override
    protected void onPullCancel() {

    }

    @Override
    protected void onRefreshEnd() {
        // Puts the indicator back at full opacity and at its resting position once the refresh
        // ends.
        expendPoint.setVisibility(View.VISIBLE);
        expendPoint.setAlpha(1f);
        expendPoint.setTranslationY(0);
        refreshing = false;
    }

    @Override
    public void onReset() {
        resetHeader();
    }

    public void resetHeader() {
        // Tells the selected account the header was reset, closes search and scrolls both lists
        // back to their starts.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.headerReset);
        fullyExpanded = false;
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
        closeSearch();
        if (headerRecyclerView != null) {
            headerRecyclerView.smoothScrollToPosition(DEFAULT_INDEX);
        }
        if (recentLayoutManager != null) {
            recentLayoutManager.scrollToPositionWithOffset(DEFAULT_INDEX, DEFAULT_OFFSET);
        }
    }

    @Override
    public void onOffsetChanged(int offset) {
        updateHeaderHeights();
        // The ratio is the pull distance over maxOffset. With maxOffset 2265 and offset -1132 it
        // is about 0.5: the indicator moves up by 566 px plus half its height, the content alpha
        // becomes 0.5, and the list scales to 0.85.
        float ratio = Math.abs(offset) / maxOffset;
        if (expandListener != null) {
            // The second argument is true when the ratio has dropped since the last call, that is,
            // while the header is closing.
            expandListener.onScrollRatioChanged(ratio, lastOffsetRatio > ratio);
        }
        lastOffsetRatio = ratio;
        // Distance pulled beyond maxOffset; it is only used when the ratio exceeds 1.
        int offsetValue = Math.abs(offset) - (int) maxOffset;

        if (refreshing == false) {

            expendPoint.setVisibility(View.VISIBLE);
            if (ratio <= 1.0F) {
                expendPoint.setProgress(ratio);
                expendPoint.setTranslationY(-Math.abs(offset) / 2 + (expendPoint.getHeight() / 2));
                headerContent.setAlpha(ratio);
            } else {
                // Past maxOffset the indicator slides down and fades as progress grows, with
                // progress capped at 1.
                float progress = Math.min(1, offsetValue / (triggerOffset - maxOffset));

                expendPoint.setTranslationY(-(int) maxOffset / 2 + (expendPoint.getHeight() / 2) + ((int) maxOffset * progress) / 2);
                expendPoint.setProgress(1.0F);
                expendPoint.setAlpha(Math.max(1.0F - progress*2, 0f));
            }
        } else {
                expendPoint.setVisibility(View.VISIBLE);
                expendPoint.setProgress(ratio);
                expendPoint.setTranslationY(-Math.abs(offset) / 2 + (expendPoint.getHeight() / 2));
        }
        // Hidden once the pull reaches the trigger distance.
        if (Math.abs(offset) >= triggerOffset) {
            expendPoint.setVisibility(View.INVISIBLE);
        }
        // This alpha is set after both branches, so it is the one that takes effect. For example,
        // at ratio 0.25 the indicator shows at 0.75.
        expendPoint.setAlpha(1.0F - ratio);

        scaleView(headerRecyclerView, ratio);

        // The comparison is exact, so this runs only when the offset equals maxOffset. It then
        // reloads the localized titles, recolors the panel and refreshes the layout.
        if (ratio == 1.0F) {
            fullyExpanded = true;
            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.headerExpanded);
            titleText.setText(LocaleController.getString("MiniProgram", R.string.MiniProgram));
            recentUseText.setText(LocaleController.getString("recentUsed", R.string.recentUsed));
            recommendText.setText(LocaleController.getString("recommend", R.string.recommend));
            searchContainer.setBackgroundColor(Theme.getColor("miniProgramDropdownListBg"));
            mainAdapter.setEnterBackgroundColor(accentColor);
            mainAdapter.notifyDataSetChanged();
            refreshLayout();
        }
    }

    private void shrinkRecentList() {
        shrinkView(recentRecyclerView);
    }

    private void shrinkView(View view) {
        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);
        view.setAlpha(0.3f);
    }

    private void scaleView(View view, float ratio) {

        // The scale grows with the ratio and is clamped at 1, and the alpha is 0.04 plus the ratio
        // until the ratio reaches 1. For example, ratio 0 gives scale 0.6 and alpha 0.04, and
        // ratio 0.5 gives 0.85 and 0.54.
        float alpha = ratio >= 1.0F ? 1.0F : 0.04f + ratio;
        float scale = MIN_SCALE + (ratio / 2);
        if (scale > 1.0F)
            scale = 1.0F;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);
    }

    private void updateHeaderHeights() {
        // On tablets the compact height is subtracted. On phones the shared static
        // normalHeaderHeight is refreshed from the device helper first, so every instance sees the
        // new value.
        if (AndroidUtilities.isTablet()) {
            maxOffset = AndroidUtilities.getRealScreenSize().y - compactHeaderHeight;
            triggerOffset = AndroidUtilities.getRealScreenSize().y - compactHeaderHeight;
        } else {
            normalHeaderHeight = AndroidUtilities.dp(ApplicationLoader.deviceHelper.isTablet() ? 90 : 45);
            maxOffset = AndroidUtilities.getRealScreenSize().y - normalHeaderHeight;
            triggerOffset = AndroidUtilities.getRealScreenSize().y - normalHeaderHeight;
        }
    }

    public void setExpandListener(HeaderScrollListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setBackListener(BackClickListener listener) {
        backListener = listener;
    }

    public void setTouchListener(TouchStateListener listener) {
        touchListener = listener;
    }

    public void setSearchListener(SearchStateListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setHeaderStateListener(HeaderStateListener listener) {
        this.headerStateListener = listener;
    }

    public HeaderStateListener getHeaderStateListener() {
        return this.headerStateListener;
    }

    @Override
    public void onLockScroll() {
        // The payload is false when scrolling is locked and true when it is unlocked.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.scrollLockChanged, false);
    }

    @Override
    public void onUnlockScroll() {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.scrollLockChanged, true);
    }

    @Override
    public void onNativeNotification(int newPosition, int oldPosition) {
        // Passes the drag move of the recent strip on as new and old positions.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.dragPosition, newPosition, oldPosition);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Global and account config changes refresh the layout and then return.
        if (id == NotificationCenter.globalConfigChanged || id == NotificationCenter.accountConfigChanged) {
            refreshLayout();
        }
        if (id == NotificationCenter.accountConfigChanged || id == NotificationCenter.globalConfigChanged) {
            return;
        }
        // A change of the mini program setting shows or hides the search field to match the
        // enabled flag.
        if (id == NotificationCenter.miniProgramSettingChanged) {
            setSearchVisible(MessagesController.getInstance(UserConfig.selectedAccount).miniProgramEnabled);
        }

    }

    @Override
    public void onNoNativeNotification() {
        // Posts the same dragReset notification that a pressed delete sends.
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.dragReset);
    }

    /**
     * onSearchOpened is called from openSearch after search mode is entered, and onSearchClosed
     * from closeSearch before the panel is hidden.
     */
    public interface SearchStateListener {
        void onSearchOpened();

        void onSearchClosed();
    }

    /**
     * Fired from the recent strip's touch listener and on touch-down in the recommendation list.
     */
    public interface TouchStateListener {
        void onTouchDetached();

        void onTouchAttached();
    }

    public interface BackClickListener {
        void onBackClicked();
    }

    public interface HeaderStateListener {
        void onHeaderExpanded();
    }

    public interface IntCallback {
        void onResult(int value);
    }

    /**
     * True from enterSearchMode until exitSearchMode.
     */
    public boolean isSearchOpen() {
        return searchOpen;
    }

}
