/*
 * Shows only an action bar with a back arrow and the Ethereum title over an empty white
 * FrameLayout; nothing else is added to the screen.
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
 * The ways to sign in that can be bound to the account (args types: 1 is an Ethereum wallet).
 */
public class LoginMethodsFragment extends BaseFragment {

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Ethereum", R.string.Ethereum));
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
