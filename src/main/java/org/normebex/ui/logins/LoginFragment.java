/*
 * Shows only an action bar with a back arrow and the backupMnemonic title over an empty white
 * FrameLayout; no other content or logic is attached.
 */
package org.normebex.ui.logins;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Backing up the account's mnemonic.
 */
public class LoginFragment extends BaseFragment {

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("backupMnemonic", R.string.backupMnemonic));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 finishes the screen; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        // The view is kept in fragmentView as well as returned.
        fragmentView = layout;
        return fragmentView;
    }
}
