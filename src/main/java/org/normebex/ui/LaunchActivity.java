package org.normebex.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.normebex.messenger.UserConfig;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.normebex.ui.tatologin.LoginActivity;

/**
 * The launcher: holds the ActionBarLayout with the stack of screens and starts at the root screen,
 * or at the login screen while the client is not signed in.
 */
public class LaunchActivity extends FragmentActivity {

    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        if (UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            actionBarLayout.presentFragment(new MainActivity_V2());
        } else {
            actionBarLayout.presentFragment(new LoginActivity());
        }
    }

    /** Opens what a link or intent names: here, hands it to the app that takes it. */
    public void handleIntent(android.content.Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignore) {
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        org.normebex.ui.ActionBar.BaseFragment last = actionBarLayout.getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
