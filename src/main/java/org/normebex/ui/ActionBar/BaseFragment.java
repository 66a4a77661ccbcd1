package org.normebex.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.normebex.messenger.UserConfig;

/**
 * A screen of the app, kept in the stack of an ActionBarLayout.
 */
public abstract class BaseFragment {

    public View fragmentView;
    public ActionBarLayout parentLayout;
    public Bundle arguments;
    public int currentAccount = UserConfig.selectedAccount;

    public BaseFragment() {
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    public void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
    }

    public abstract View createView(Context context);

    public void onResume() {
    }

    public void onPause() {
    }

    /** Return false to keep the back press. */
    public boolean onBackPressed() {
        return true;
    }

    public Activity getParentActivity() {
        return parentLayout != null ? (Activity) parentLayout.getContext() : null;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragmentFromStack(this);
        }
    }
}
