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
    private org.normebex.ui.miniProgram.MiniProgramPayment miniProgramPayment;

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
        org.normebex.ui.floating.FloatWindowManager.onLaunchActivityCreate(this);
        miniProgramPayment = new org.normebex.ui.miniProgram.MiniProgramPayment(UserConfig.selectedAccount, actionBarLayout);
        miniProgramPayment.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        miniProgramPayment.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.normebex.ui.floating.FloatWindowManager.updateFloatingVisibility(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.normebex.ui.floating.FloatWindowManager.onLaunchActivityStopped(this);
    }

    /** Opens what a link or intent names: here, hands it to the app that takes it. */
    public void handleIntent(android.content.Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignore) {
        }
    }

    /** What this run of the app gives its screens: the activity that picks photos. */
    public static class LaunchSession {
        private final android.app.Activity photoSource;

        LaunchSession(android.app.Activity photoSource) {
            this.photoSource = photoSource;
        }

        public android.app.Activity getPhotoSource() {
            return photoSource;
        }
    }

    public LaunchSession getLaunchSession() {
        return new LaunchSession(this);
    }

    /** Makes the account the selected one and starts over at its root screen (or its login). */
    public void switchAccount(int account) {
        UserConfig.selectedAccount = account;
        if (UserConfig.getInstance(account).isClientActivated()) {
            actionBarLayout.presentFragment(new MainActivity_V2(), true);
        } else {
            actionBarLayout.presentFragment(new LoginActivity(account, true));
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
