/*
 * Shows a slide-down search bar with a result list that grows from the bottom, for finding mini
 * programs. Pressing the keyboard's search key clears old results and asks MiniProgramStats for
 * page 1. The list's load-more callback asks for later pages, and each page that returns apps is
 * added to dataList and passed to the adapter. show() opens the layout, registers for orientation
 * notifications and reapplies the theme; hide() reverses these. The opened flag, the page counter,
 * dataList and the static height values are shared by the search callback, the animations and the
 * orientation handler.
 */
package org.normebex.ui.miniProgram.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.R;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.miniProgram.MiniProgramManager;
import org.normebex.ui.miniProgram.MiniProgramStats;
import org.normebex.ui.miniProgram.SearchResponse;
import org.normebex.ui.miniProgram.SearchResultItem;
import org.normebex.ui.miniProgram.adapter.SearchResultAdapter;
import org.normebex.ui.miniProgram.widget.listview.XRecyclerView;
import org.normebex.ui.miniProgram.widget.pullextend.ExtendListHeader;
import org.normebex.ui.myviews.EmptyView;

/**
 * Builds its own child views at construction and stays GONE until the opening animation starts.
 */
public class SearchLayout extends RelativeLayout implements NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = "SearchLayout";
    public static final int DURATION = 200;
    /**
     * Static, so it is shared by every instance. Each animateSearchBar call sets it again: 27dp in
     * landscape, 30dp otherwise.
     */
    private static int translationDistance;
    private static final int TOP_OFFSET = AndroidUtilities.dp(58);
    /**
     * Static. It starts as screen height minus 116dp (twice the 58dp offset), is recomputed on
     * each portrait height animation, and caps the animated list height.
     */
    private static int listHeight = AndroidUtilities.getScreenSize().y - TOP_OFFSET * 2;
    private Context context;
    private RelativeLayout layoutSearchTop, layoutEditText;
    private View divider;
    private TextView cancelButton;
    private EditText searchEditText;
    private ImageView clearButton;
    /**
     * Last page that returned apps. Load-more asks for page + 1, and the value only moves forward
     * when that request brings apps back.
     */
    private int page = 1;
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Set only through setOpenState. hide() checks it so a second close does nothing.
     */
    private boolean opened = false;
    private boolean inActivity;
    private XRecyclerView resultList;
    private EmptyView emptyView;
    private SearchResultAdapter adapter;
    /**
     * Collects results across pages. It is emptied when a new search is submitted and when the
     * closing animation starts.
     */
    private ArrayList<SearchResultItem> dataList = new ArrayList<>();
    /**
     * The account is read once, when the layout is built, and every search request uses it.
     */
    private int currentAccount = UserConfig.selectedAccount;

    private CloseListener closeListener;
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CloseListener {
        void close();
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * The click listener fires before hide(), so it is told even when the layout is already closed
     * and hide() returns early.
     */
    private void onCancelClick(View view) {
        if (clickListener != null) {
            clickListener.onClick();
        }
        hide();
    }

    /**
     * Returns true for every editor action, so the keyboard's default handling is used up even for
     * actions other than search. Empty text makes the search key do nothing.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchEditText != null && !"".equals(searchEditText.getText().toString())) {
                AndroidUtilities.hideKeyboard(searchEditText);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                if (resultList != null) {
                    // The list is reset before old results are cleared and the page goes back to
                    // 1, so the next load-more after this search asks for page 2.
                    resultList.refresh();
                }
                clearResults();
                page = 1;
                performSearch(page, searchEditText.getText().toString());
            }
        }
        return true;
    }

    private void onClearClick(View view) {
        clearSearch();
    }

    /**
     * Opening also collapses the manager's expanded state; closing leaves that state alone. Both
     * animations start together: the bar takes 200ms and the list takes 300ms.
     */
    private void setOpenState(boolean opened) {
        if (opened) {
            MiniProgramManager.setExpanded(false);
        }
        this.opened = opened;
        animateSearchBar(opened);
        animateResultsHeight(opened);
    }

    /**
     * Called from show() and undone in hide(), so orientation changes are handled only while the
     * layout is open.
     */
    private void registerObservers() {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.screenLandscape);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.screenPortrait);
    }

    /**
     * Runs at build time and again on every show(), so a theme change made while the layout is
     * closed appears the next time it opens. The two close icons are tinted by multiplying with
     * the theme colors.
     */
    private void applyTheme() {
        layoutSearchTop.setBackgroundColor(getThemeBackgroundColor());
        divider.setBackgroundColor(getThemeBackgroundColor());
        resultList.setBackgroundColor(getThemeBackgroundColor());
        emptyView.setBackgroundColor(Theme.getColor("key_global_divider"));
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(Theme.searchDrawable, null, null, null);
        searchEditText.setHintTextColor(Theme.getColor("key_search_view_hint_text_color"));
        searchEditText.setTextColor(Theme.getColor("key_global_general_text_color"));
        searchEditText.setHint(LocaleController.getString("searchMiniprogram", R.string.searchMiniprogram));
        Drawable d = getResources().getDrawable(R.drawable.icon_btn_close);
        d.setColorFilter(Theme.getColor("key_search_view_clear_btn_bg"), PorterDuff.Mode.MULTIPLY);
        clearButton.setBackground(d);
        Drawable d2 = getResources().getDrawable(R.drawable.icon_btn_close_x);
        d2.setColorFilter(Theme.getColor("key_search_view_clear_btn_x"), PorterDuff.Mode.MULTIPLY);
        clearButton.setImageDrawable(d2);
        cancelButton.setTextColor(Theme.getColor("key_global_light_color"));
        cancelButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        layoutEditText.setBackgroundResource(Theme.isDarkMode() ? R.drawable.search_miniprogram_et_dark_mode_bg : R.drawable.search_miniprogram_et_bg);
    }

    /**
     * Landscape placement for the empty view: 58dp below the top, full screen height.
     */
    private void applyTopLayout() {
        if (emptyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            params.topMargin = AndroidUtilities.dp(58);
            params.height = AndroidUtilities.getScreenSize().y;
            emptyView.setLayoutParams(params);
            emptyView.updateLayout();
        }
    }

    /**
     * Portrait placement for the empty view: 68dp below the top, 10dp lower than in landscape.
     */
    private void applyLowerLayout() {
        if (emptyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            params.topMargin = AndroidUtilities.dp(68);
            params.height = AndroidUtilities.getScreenSize().y;
            emptyView.setLayoutParams(params);
            emptyView.updateLayout();
        }
    }

    /**
     * Inflates the layout, wires the controls, sets up the list and the empty view, themes them,
     * then attaches everything to this view. The whole layout starts hidden.
     */
    private void initView(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.up_down_search_layout, null);
        layoutSearchTop = rootView.findViewById(R.id.layoutSearchTop);
        divider = rootView.findViewById(R.id.line);
        layoutEditText = rootView.findViewById(R.id.layoutEditText);
        cancelButton = rootView.findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        clearButton = rootView.findViewById(R.id.btnClear);
        clearButton.setVisibility(View.GONE);
        searchEditText = rootView.findViewById(R.id.etSearch);
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // Must come after searchEditText and clearButton are looked up, because the listeners are
        // attached to them.
        initListeners();
        page = 1;
        resultList = rootView.findViewById(R.id.resultList);
        resultList.refresh();
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (searchEditText != null) {
                    // The next page number is requested and kept only once that page returns
                    // results, and the current field text is used rather than the text of the
                    // first search.
                    performSearch(page + 1, searchEditText.getText().toString());
                }
            }
        });
        adapter = new SearchResultAdapter();
        resultList.setAdapter(adapter);
        resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        resultList.setVerticalScrollBarEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(linearLayoutManager);

        emptyView = rootView.findViewById(R.id.emptyView);
        emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        emptyView.setVisibility(View.GONE);

        applyTheme();

        addView(rootView);
        // Stays hidden until the opening animation starts and sets it visible.
        setVisibility(View.GONE);
    }

    private void initListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field holds text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(this::onSearchAction);
        clearButton.setOnClickListener(this::onClearClick);
    }

    /**
     * Landscape list placement: fixed 300dp high, pinned to the top, 76dp down (58 + 18).
     */
    private void layoutListTop() {
        if (resultList != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtilities.dp(300)
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = TOP_OFFSET + AndroidUtilities.dp(18);
            resultList.setLayoutParams(params);
        }
    }

    /**
     * Portrait list placement: full screen height, pinned to the bottom, top margin 74dp (58 +
     * 16). The portrait branch of animateResultsHeight then swaps in its own params.
     */
    private void layoutListBottom() {
        if (resultList != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtilities.getScreenSize().y
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = TOP_OFFSET + AndroidUtilities.dp(16);
            resultList.setLayoutParams(params);
        }
    }

    /**
     * In landscape the list is only placed with the fixed top layout and nothing is animated. In
     * portrait the height limit is recomputed and the list height is animated between 0 and that
     * limit.
     */
    private void animateResultsHeight(boolean open) {
        if (resultList == null) {
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        if (AndroidUtilities.isLandscape()) {
            layoutListTop();
            applyTopLayout();
        } else {
            layoutListBottom();
            applyLowerLayout();
            // This branch runs only after isLandscape() returned false, so the normal header
            // allowance is normally the one used. For example, with a 2000px screen, 58dp = 58px
            // and normalHeaderHeight 100, the base is 2000 - 116 - 50 = 1834.
            listHeight = AndroidUtilities.getScreenSize().y - TOP_OFFSET * 2 - (AndroidUtilities.isLandscape() ? ExtendListHeader.compactHeaderHeight : ExtendListHeader.normalHeaderHeight / 2);
            if (AndroidUtilities.isTallScreen() || AndroidUtilities.hasNotch()) {
                listHeight += AndroidUtilities.dp(20);
            }
            // Inside an activity with the navigation bar hidden, the bar's height is added, plus
            // 5dp on small screens and 10dp with a notch. With the bar showing, 20dp is taken off
            // on small screens.
            if (inActivity) {
                listHeight += AndroidUtilities.isNavigationBarVisible(context) ? 0 : AndroidUtilities.getNavigationBarHeight(context);
                if (!AndroidUtilities.isNavigationBarVisible(context)) {
                    if (AndroidUtilities.isSmallScreen()) {
                        listHeight += AndroidUtilities.dp(5);
                    }
                    if (AndroidUtilities.hasNotch()) {
                        listHeight += AndroidUtilities.dp(10);
                    }
                } else {
                    if (AndroidUtilities.isSmallScreen()) {
                        listHeight -= AndroidUtilities.dp(20);
                    }
                }
            }
            if (!AndroidUtilities.isLandscape()) {
                listHeight -= AndroidUtilities.dp(10);
            }

            int screenHeight = AndroidUtilities.getScreenSize().y;
            // Height starts at 0 and is pinned to the parent bottom, so the list grows upward from
            // the bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ValueAnimator animator;
            // The animated value spans the full screen height but is cut off at listHeight. With a
            // 2000px screen and listHeight 1834, an opening list stops growing once the value
            // passes 1834. A closing list stays at 1834 until the value falls below it.
            if (open) {
                animator = ValueAnimator.ofFloat(0, screenHeight);
            } else {
                animator = ValueAnimator.ofFloat(screenHeight, 0);
            }
            animator.setDuration(300L);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a boxed Float; casting to int drops the fraction.
                    params.height = (int) (float) animation.getAnimatedValue();
                    if (params.height >= listHeight) {
                        params.height = listHeight;
                    }
                    resultList.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }

    /**
     * Unlike hide(), this does not check the opened flag, so calling it while open runs the
     * animations again.
     */
    public void show() {
        setOpenState(true);
        registerObservers();
        applyTheme();
    }

    /**
     * Slides the top bar down by TOP_OFFSET plus translationDistance (88dp in portrait, 85dp in
     * landscape) when opening, and back to 0 when closing.
     */
    private void animateSearchBar(final boolean open) {
        if (layoutSearchTop == null) {
            return;
        }
        translationDistance = AndroidUtilities.dp(AndroidUtilities.isLandscape() ? 27 : 30);
        List<Animator> animatorList = new ArrayList<>();
        float transFrom, transTo;
        if (open) {
            transFrom = 0;
            transTo = TOP_OFFSET + translationDistance;
        } else {
            transFrom = TOP_OFFSET + translationDistance;
            transTo = 0;
        }
        if (open) {
            // Made visible before the animation starts so the slide-in can be seen.
            layoutSearchTop.setVisibility(View.VISIBLE);
        }
        animatorList.add(ObjectAnimator.ofFloat(layoutSearchTop, "translationY", transFrom, transTo));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When closing, the field, keyboard and results are cleared and closeListener
                // fires as soon as the slide starts. The layout is only set GONE when the slide
                // ends. When opening, the whole layout becomes visible at the start.
                if (searchEditText != null) {
                    if (!open) {
                        searchEditText.setText("");
                        searchEditText.clearFocus();
                        AndroidUtilities.hideKeyboard(searchEditText);
                        clearResults();
                        if (closeListener != null) {
                            closeListener.close();
                        }
                    } else {
                        SearchLayout.this.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (searchEditText != null) {
                    if (open) {
                        // Focus and the keyboard wait until the bar has reached its place.
                        searchEditText.requestFocus();
                        AndroidUtilities.showKeyboard(searchEditText);
                    } else {
                        SearchLayout.this.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(DURATION);
        animatorSet.start();
    }

    /**
     * Passed on to the adapter. The height limit only uses it on the next animateResultsHeight
     * call.
     */
    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
        if (adapter != null) {
            adapter.setInActivity(inActivity);
        }
    }

    /**
     * A closed layout is left alone. Closing starts the animations, removes the orientation
     * observers, hides the empty view and resets the list.
     */
    public void hide() {
        if (!isOpened()) {
            return;
        }
        setOpenState(false);
        unregisterObservers();
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (resultList != null) {
            resultList.refresh();
        }
    }

    private void unregisterObservers() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.screenLandscape);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.screenPortrait);
    }

    /**
     * A landscape change only repositions the views. A portrait change also replays the height
     * animation with the current open state. Observers are only registered between show() and
     * hide(), so that state is normally open here.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.screenLandscape) {
            layoutListTop();
            applyTopLayout();
        } else if (id == NotificationCenter.screenPortrait) {
            layoutListBottom();
            applyLowerLayout();
            animateResultsHeight(opened);
        }
    }

    public int getBackgroundColor() {
        return getThemeBackgroundColor();
    }

    public int getThemeBackgroundColor() {
        return Theme.getColor("miniProgramSearchViewBG");
    }

    /**
     * Empties both the adapter's data and the local page buffer.
     */
    private void clearResults() {
        if (adapter != null) {
            adapter.clearData();
        }
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Empties the field but keeps the layout open with focus and the keyboard. dataList is left as
     * it is until the next search is submitted.
     */
    private void clearSearch() {
        searchEditText.setText("");
        searchEditText.requestFocus();
        clearButton.setVisibility(View.GONE);
        AndroidUtilities.showKeyboard(searchEditText);
        resultList.refresh();
    }

    /**
     * With no network, a toast is shown and the list is marked as failed without sending a
     * request. The empty check reads the field's current text, while the request sends the keyword
     * argument.
     */
    private void performSearch(int page, String keyword) {
        if (!AndroidUtilities.isNetworkAvailable(context)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
            resultList.showLoadFailed();
            return;
        }
        String searchKey = searchEditText.getText().toString();
        // If the field was cleared after a search, load-more stops here instead of asking for
        // another page.
        if ("".equals(searchKey)) {
            resultList.noMoreLoading();
            return;
        }

        // The callback handles every outcome: apps found, an empty page, or a failure.
        MiniProgramStats.searchApps(currentAccount, page, keyword, new ActionCallback() {

            @Override
            public void onAction(Object... params) {
                // A missing or empty params array counts as a failure and shows the empty view
                // when nothing is loaded yet. A null response, data or app list only triggers
                // loadComplete.
                if (params != null && params.length > 0) {
                    // Any non-empty callback ends the list's loading state first, whatever the
                    // response holds.
                    resultList.loadMoreComplete();
                    SearchResponse response = (SearchResponse) params[0];
                    // If the adapter is missing, a new one is created and attached before the
                    // results are used.
                    if (adapter == null) {
                        adapter = new SearchResultAdapter();
                        resultList.setAdapter(adapter);
                    }
                    if (response != null && response.getData() != null && response.getData().getApps() != null && response.getData().getApps().size() > 0) {
                        resultList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                        // The page number is stored only here. For example, if page 1 is loaded
                        // and page 2 returns 5 apps, page becomes 2 and the next request asks for
                        // 3. If page 2 comes back empty, page stays 1.
                        dataList.addAll(response.getData().getApps());
                        SearchLayout.this.page = page;
                        // The keyword passed in is the one stored in the adapter, not the field's
                        // current text.
                        adapter.setSearchKey(keyword);
                        adapter.setData(dataList);
                    } else if (response != null && response.getData() != null && response.getData().getApps() != null && response.getData().getApps().size() == 0) {
                        resultList.noMoreLoading();
                        Log.d(TAG, "noMoreLoading");
                        if (dataList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                            Log.d(TAG, "dataList isEmpty");
                        }
                    }
                } else {
                    // A failure keeps the results already shown. The empty view appears only if
                    // dataList has nothing in it.
                    resultList.showLoadFailed();
                    if (dataList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Both constructors build the views right away through initView, so the layout is complete and
     * hidden as soon as it exists.
     */
    public SearchLayout(Context context) {
        super(context);
        initView(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
