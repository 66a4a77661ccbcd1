/*
 * Builds the top bar of a screen as a FrameLayout: a vertical title container, a back button and a
 * menu made on demand, and an optional search field. onMeasure pushes every child below the
 * status-bar offset and fits the title container between the back button and the menu. Back taps
 * reach the listener as id -1, and menu taps arrive through onMenuItemClick. The colour setters
 * keep the back button and the menu tinted with itemsColor.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.ui.components.SearchView;

/**
 * The bar on top of a screen: a back button, the title (and subtitle) and a menu of items. A tap on the
 * back button or on a menu item reaches the ActionBarMenuListener with the item's id (-1 for back).
 */
public class ActionBar extends FrameLayout {

    /** Receives the taps on the bar: the back button (id -1) and the menu items. */
    public static class ActionBarMenuListener {
        /**
         * Called with -1 for the back button, or with the id passed to onMenuItemClick.
         */
        public void onItemClick(int id) {
        }

        public boolean canOpenMenu() {
            return true;
        }
    }

    /**
     * Null until createBackButton runs; the back-button setters create it before touching it.
     */
    public ImageView backButton;
    public View actionBarView;
    /**
     * When true, the bar grows by the system status-bar height and its children are moved down by
     * that amount.
     */
    public boolean occupyStatusBar = true;
    /**
     * A copy of the offset taken in the last onMeasure.
     */
    public int topOffset;
    private final LinearLayout titleContainer;
    private final TextView titleTextView;
    private TextView subtitleTextView;
    private ActionBarMenu menu;
    private SearchView searchView;
    private ActionBarMenuListener actionBarMenuOnItemClick;
    private boolean castShadows = true;
    private boolean addToContainer = true;
    private boolean allowOverlayTitle;
    /**
     * Tint for the back button and the menu icons; setItemsColor changes it, and
     * setBackButtonImage(int) applies it.
     */
    private int itemsColor;
    /**
     * Ripple colour of the back button; 0 means the default is used when the button is made.
     */
    private int itemsBackgroundColor;

    public ActionBar(Context context) {
        super(context);
        actionBarView = this;
        itemsColor = Theme.getColor("actionBarDefaultIcon");
        setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault));
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        titleTextView.setTypeface(titleTextView.getTypeface(), android.graphics.Typeface.BOLD);
        // Stays hidden until setTitle is given non-null text.
        titleTextView.setVisibility(GONE);
        titleContainer.addView(titleTextView);
        // The width wraps the text; the left, right and top margins and the height are set anew in
        // each onMeasure.
        addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.TOP));
    }

    public static int getCurrentActionBarHeight() {
        return Theme.dp(56);
    }

    public static int getDefaultHeight() {
        return getCurrentActionBarHeight();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and yields 0 when the id is not
     * found.
     */
    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * For example, a 56dp bar at density 2 is 112 px; with a 48 px status bar this gives 160 px,
     * or 112 px when occupyStatusBar is false.
     */
    public int getActionBarHeight() {
        return getCurrentActionBarHeight() + (occupyStatusBar ? statusBarHeight() : 0);
    }

    public int getBarHeight() {
        return getCurrentActionBarHeight();
    }

    public int getFullHeight() {
        return getActionBarHeight();
    }

    /** The height of the status bar above the bar (0 while the bar doesn't reach under it). */
    public int getStatusBarHeight() {
        return getTopOffset();
    }

    /** This bar shows no action mode, so leaving one changes nothing. */
    public void removeActionMode() {
    }

    /** The colour an action mode of this bar would have. */
    public void setActionModeColor(int color) {
        actionModeColor = color;
    }

    private int actionModeColor;

    public int getTopOffset() {
        return occupyStatusBar ? statusBarHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int top = getTopOffset();
        topOffset = top;
        int barHeight = getCurrentActionBarHeight();
        // The title starts 56dp in when a visible back button sits at the left, and 16dp from the
        // edge otherwise.
        int left = backButton != null && backButton.getVisibility() != GONE ? Theme.dp(56) : Theme.dp(16);
        int right = menu != null ? menu.getMeasuredWidth() : 0;
        if (menu != null) {
            // The menu may take up to the full width and exactly the bar height; its measured
            // width then becomes the title's right margin, so the title ends where the menu
            // starts.
            menu.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
            right = menu.getMeasuredWidth();
            ((LayoutParams) menu.getLayoutParams()).topMargin = top;
        }
        LayoutParams lp = (LayoutParams) titleContainer.getLayoutParams();
        lp.leftMargin = left;
        lp.rightMargin = right;
        // The margins are set before super.onMeasure so that the children are laid out with them
        // in this same pass.
        lp.topMargin = top;
        lp.height = barHeight;
        if (backButton != null) {
            ((LayoutParams) backButton.getLayoutParams()).topMargin = top;
        }
        // The height is forced to the bar plus the status-bar offset, whatever the parent asked
        // for; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight + top, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (castShadows) {
            // Drawn after the children, so the one-pixel divider on the last row sits above them.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint(1));
        }
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
        // A null title hides the view, while an empty string leaves it visible.
        titleTextView.setVisibility(title != null ? VISIBLE : GONE);
    }

    public CharSequence getTitle() {
        return titleTextView.getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        // Made on the first call and added after the title, so it sits below the title in the
        // vertical container.
        if (subtitleTextView == null) {
            subtitleTextView = new TextView(getContext());
            subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            subtitleTextView.setSingleLine(true);
            subtitleTextView.setTextColor(Theme.getColor("actionBarDefaultSubtitle"));
            titleContainer.addView(subtitleTextView);
        }
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(subtitle != null ? VISIBLE : GONE);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    /**
     * Only requests a layout; the new margins come from the next onMeasure.
     */
    public void updateTitleLayout() {
        requestLayout();
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
    }

    public void setAllowOverlayTitle() {
        setAllowOverlayTitle(true);
    }

    /** The default look: the default bar and title colours. */
    public void setDefaultStyle() {
        setBackgroundColor(Theme.getColor("actionBarDefault"));
        titleTextView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
    }

    /** The text read out for the back button. */
    public void setBackTitle(String title) {
        // Creates the button if needed, so setting a description alone also adds the button to the
        // bar.
        createBackButton();
        backButton.setContentDescription(title);
    }

    // ---- back button ----

    private void createBackButton() {
        // Later calls keep the existing button and its click listener.
        if (backButton != null) {
            return;
        }
        backButton = new ImageView(getContext());
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        // Uses the colour from setItemsBackgroundColor when one was set before creation, and a
        // fixed default otherwise.
        backButton.setBackground(Theme.createSelectorDrawable(itemsBackgroundColor != 0 ? itemsBackgroundColor : 0x1f000000, 1));
        backButton.setContentDescription("Back");
        backButton.setOnClickListener(v -> {
            if (actionBarMenuOnItemClick != null) {
                actionBarMenuOnItemClick.onItemClick(-1);
            }
        });
        // Sits in the 56dp left margin that onMeasure leaves for a visible back button; its top
        // margin is also set there.
        addView(backButton, new LayoutParams(Theme.dp(54), getCurrentActionBarHeight(), Gravity.START | Gravity.TOP));
    }

    public void setBackButtonImage(int resource) {
        createBackButton();
        // Resource 0 hides the button and leaves its image as it was.
        backButton.setVisibility(resource == 0 ? GONE : VISIBLE);
        if (resource != 0) {
            try {
                backButton.setImageResource(resource);
            } catch (Resources.NotFoundException e) {
                // A missing resource falls back to a 20dp circle in the items colour instead of
                // failing.
                backButton.setImageDrawable(Theme.createCircleDrawable(Theme.dp(20), itemsColor));
            }
            // SRC_IN repaints every opaque pixel in itemsColor, so the image's own colours are
            // replaced.
            backButton.setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.SRC_IN));
        }
    }

    /** Tints the back button with the colour. */
    public void setBackButtonImage(int color, boolean animated) {
        // Unlike setItemsColor, this tints only the back button and leaves itemsColor unchanged.
        createBackButton();
        backButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public void setBackButtonDrawable(Drawable drawable) {
        createBackButton();
        // A null drawable hides the button as well as clearing its image.
        backButton.setVisibility(drawable == null ? GONE : VISIBLE);
        backButton.setImageDrawable(drawable);
    }

    public void setBackButtonVisible(boolean visible) {
        createBackButton();
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackButton() {
        setBackButtonVisible(true);
    }

    public void initBackButton() {
        createBackButton();
    }

    public ImageView getBackButton() {
        return backButton;
    }

    // ---- search ----

    public SearchView getSearchView() {
        return searchView;
    }

    /** Whether the search field is open over the title. */
    public boolean isExpanded() {
        return isSearchFieldVisible();
    }

    public boolean isSearchFieldVisible() {
        // False until showSearchView first runs, because the field is created there.
        return searchView != null && searchView.getVisibility() == VISIBLE;
    }

    /** Shows a search field over the title, with the hint; the callback gets the typed text. */
    public SearchView showSearchView(String hint, SearchView.SearchCallback callback) {
        // The field is created once, at full width and bar height; each call then resets its top
        // margin to the current status-bar offset.
        if (searchView == null) {
            searchView = new SearchView(getContext());
            addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, getCurrentActionBarHeight(), Gravity.TOP));
        }
        ((LayoutParams) searchView.getLayoutParams()).topMargin = getTopOffset();
        searchView.setHintText(hint);
        searchView.setCallback(callback);
        searchView.setVisibility(VISIBLE);
        searchView.switchToSearch(false);
        return searchView;
    }

    // ---- menu ----

    public ActionBarMenu createMenu() {
        // Returns the existing menu, so repeated calls do not add a second one.
        if (menu != null) {
            return menu;
        }
        menu = new ActionBarMenu(getContext(), this);
        // Gravity END places it at the right edge; onMeasure sets its top margin.
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, getCurrentActionBarHeight(), Gravity.END | Gravity.TOP));
        return menu;
    }

    public ActionBarMenu getMenu() {
        return menu;
    }

    private ActionBarMenu actionMode;

    /** The menu of the bar while messages are selected; the screen adds its items. */
    public ActionBarMenu createActionMode() {
        // Made once and added hidden (GONE) at the right edge, beside the normal menu.
        if (actionMode == null) {
            actionMode = new ActionBarMenu(getContext(), this);
            actionMode.setVisibility(GONE);
            addView(actionMode, new LayoutParams(LayoutParams.WRAP_CONTENT, getCurrentActionBarHeight(), Gravity.END | Gravity.TOP));
        }
        return actionMode;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuListener listener) {
        actionBarMenuOnItemClick = listener;
    }

    public ActionBarMenuListener getActionBarMenuOnItemClick() {
        return actionBarMenuOnItemClick;
    }

    /**
     * Entry point for menu taps; without a listener the tap is dropped.
     */
    void onMenuItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    // ---- look ----

    public void setItemsColor(int color, boolean isActionMode) {
        // Action-mode colours are ignored here: the call returns before anything changes.
        if (isActionMode) {
            return;
        }
        itemsColor = color;
        if (backButton != null) {
            backButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        // Existing children are retinted now; a back button image set later picks up the stored
        // itemsColor.
        if (menu != null) {
            menu.setIconColor(color);
        }
    }

    public void setItemsColor(int color) {
        setItemsColor(color, false);
    }

    public int getItemsColor() {
        return itemsColor;
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        if (isActionMode) {
            return;
        }
        // Only the back button's ripple is rebuilt; the menu keeps its own background.
        itemsBackgroundColor = color;
        if (backButton != null) {
            backButton.setBackground(Theme.createSelectorDrawable(color, 1));
        }
    }

    public void setBackgroundColor(int color, boolean animated) {
        setBackgroundColor(color);
    }

    public void applyTheme() {
        setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault));
        titleTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        // Reapplies the stored itemsColor so that an existing back button and menu are tinted
        // again after the theme colours reload.
        setItemsColor(itemsColor, false);
    }

    public void setCastShadows(boolean value) {
        castShadows = value;
        // Redraws so that dispatchDraw adds or drops the divider.
        invalidate();
    }

    public void setShadowVisible(boolean value) {
        setCastShadows(value);
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        // A relayout is needed because onMeasure reads the flag to size the bar and offset its
        // children.
        requestLayout();
    }

    public boolean getOccupyStatusBar() {
        return occupyStatusBar;
    }

    public boolean occupiesStatusBar() {
        return occupyStatusBar;
    }

    public boolean isOccupyStatusBar() {
        return occupyStatusBar;
    }

    public boolean isStatusBarVisible() {
        return occupyStatusBar;
    }

    public void setAddToContainer(boolean value) {
        // ActionBarLayout reads this through shouldAddToContainer; when it is false, the bar is
        // not stacked above the screen's view there.
        addToContainer = value;
    }

    public boolean shouldAddToContainer() {
        return addToContainer;
    }

    public void setClipContent(boolean value) {
        setClipChildren(value);
    }

    /** A transparent bar drawn over the content. */
    public void setOverlay() {
        // Colour 0 is fully transparent, and the divider is turned off as well.
        setBackgroundColor(0);
        setCastShadows(false);
    }

    public void setShown(boolean value) {
        setVisibility(value ? VISIBLE : GONE);
    }
}
