package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The screen stack of the activity: holds the BaseFragment screens and shows the last one.
 */
public class ActionBarLayout extends FrameLayout {

    public ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();

    public ActionBarLayout(Context context) {
        super(context);
    }

    public ArrayList<BaseFragment> getFragmentStack() {
        return fragmentsStack;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    /** The screens are laid out under the status bar (their bars take its height). */
    public boolean drawsUnderStatusBar() {
        return true;
    }

    /** Draws the thin shadow under a screen's header, at y. */
    public void drawHeaderShadow(Canvas canvas, int y) {
        canvas.drawRect(0, y, getWidth(), y + Theme.dp(1), Theme.getDividerPaint(1));
    }

    /** This layout is the activity's only stack. */
    public boolean isMainLayout() {
        return true;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        if (fragment == null || !fragment.onFragmentCreate()) {
            return false;
        }
        BaseFragment previous = getLastFragment();
        fragment.setParentLayout(this);
        fragmentsStack.add(fragment);
        if (previous != null) {
            previous.onPause();
        }
        showLastFragment();
        if (removeLast && previous != null) {
            removeFragmentFromStack(previous);
        }
        return true;
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return presentFragment(fragment, removeLast);
    }

    /** Shows the screen, closing the current one first when removeCurrent. */
    public boolean showFragment(BaseFragment fragment, boolean removeCurrent) {
        return presentFragment(fragment, removeCurrent);
    }

    /** Closes the given screen; the one below it comes back when it was the top one. */
    public void removeFragmentFromStack(BaseFragment fragment) {
        boolean wasLast = fragment == getLastFragment();
        if (!fragmentsStack.remove(fragment)) {
            return;
        }
        if (wasLast) {
            fragment.onPause();
        }
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
        if (wasLast) {
            showLastFragment();
        }
    }

    /** Closes the top screen. */
    public void closeLastFragment(boolean animated) {
        BaseFragment last = getLastFragment();
        if (last != null && fragmentsStack.size() > 1) {
            removeFragmentFromStack(last);
        }
    }

    /** Closes the top count screens, keeping the root. */
    public void closeLastFragments(int count) {
        for (int i = 0; i < count && fragmentsStack.size() > 1; i++) {
            closeLastFragment(false);
        }
    }

    public void removeFragmentsOfClass(Class<? extends BaseFragment> type) {
        for (int i = fragmentsStack.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragmentsStack.get(i))) {
                removeFragmentFromStack(fragmentsStack.get(i));
            }
        }
    }

    public <T extends BaseFragment> T findFragment(Class<T> type) {
        for (int i = fragmentsStack.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragmentsStack.get(i))) {
                return type.cast(fragmentsStack.get(i));
            }
        }
        return null;
    }

    public boolean hasFragment(Class<? extends BaseFragment> type) {
        return findFragment(type) != null;
    }

    /** Closes the screens above the last one of this class; false when there is none. */
    public boolean returnToFragment(Class<? extends BaseFragment> type) {
        BaseFragment target = findFragment(type);
        if (target == null) {
            return false;
        }
        while (getLastFragment() != target) {
            removeFragmentFromStack(getLastFragment());
        }
        return true;
    }

    /** Closes every screen above the root. */
    public void popToRoot() {
        while (fragmentsStack.size() > 1) {
            removeFragmentFromStack(getLastFragment());
        }
    }

    /** Drops the screens' views so they are made again (after a theme or language change). */
    public void rebuildAllFragmentViews() {
        for (BaseFragment fragment : fragmentsStack) {
            fragment.clearViews();
        }
        showLastFragment();
    }

    /** Back: closes the top screen unless it keeps the press; false when only the root is left. */
    public boolean onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null || !last.onBackPressed()) {
            return true;
        }
        if (fragmentsStack.size() <= 1) {
            return false;
        }
        last.finishFragment();
        return true;
    }

    private void showLastFragment() {
        removeAllViews();
        BaseFragment last = getLastFragment();
        if (last == null) {
            return;
        }
        View view = last.fragmentView;
        if (view == null) {
            view = last.createView(getContext());
            if (view == null) {
                view = last.fragmentView;
            }
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ActionBar actionBar = last.actionBar;
        if (actionBar != null && actionBar.shouldAddToContainer()) {
            if (actionBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) actionBar.getParent()).removeView(actionBar);
            }
            // the bar on top, the screen's view below it
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            if (!last.hasOwnBackground && view.getBackground() == null) {
                container.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
            }
            container.addView(actionBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            view = container;
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        last.onResume();
        last.onBecomeFullyVisible();
    }
}
