package org.normebex.ui.redpacket;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import app.client.messenger.resources.R;

/**
 * The red packet page: a plain screen under the red packet title; the dialogs it shows finish it
 * when they are closed (the Page/Sheet listeners).
 */
public class RedpacketPage extends BaseFragment {
    @Override
    public View createView(Context context) {
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("RedpacketHistory", R.string.RedpacketHistory));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        fragmentView = new FrameLayout(context);
        return fragmentView;
    }
}
