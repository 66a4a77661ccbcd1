package org.normebex.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ptactivities.MainActivity_V2;

/**
 * The launcher: holds the ActionBarLayout with the stack of screens and starts at the root screen.
 */
public class LaunchActivity extends FragmentActivity {

    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        actionBarLayout.presentFragment(new MainActivity_V2());
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    public void onBackPressed() {
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
