package org.normebex.ui.ActionBar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

    /** Closes the given screen; the one below it comes back when it was the top one. */
    public void removeFragmentFromStack(BaseFragment fragment) {
        boolean wasLast = fragment == getLastFragment();
        if (!fragmentsStack.remove(fragment)) {
            return;
        }
        fragment.onPause();
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
        if (wasLast) {
            showLastFragment();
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
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        last.onResume();
    }
}
