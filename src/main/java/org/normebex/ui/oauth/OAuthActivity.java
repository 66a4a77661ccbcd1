package org.normebex.ui.oauth;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.normebex.ui.ActionBar.BaseFragment;

/**
 * The sign-in-with-messenger authorization screen. The floating bubble of minimized
 * mini-programs stays hidden while it is on top.
 */
public class OAuthActivity extends BaseFragment {

    @Override
    public View createView(Context context) {
        fragmentView = new FrameLayout(context);
        return fragmentView;
    }
}
