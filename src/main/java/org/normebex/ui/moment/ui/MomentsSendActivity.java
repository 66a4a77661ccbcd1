package org.normebex.ui.moment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.BaseFragment;

/**
 * The screen that shares a link or a text to moments (args: "url" or "text", "shared"). The
 * floating bubble of minimized mini-programs stays hidden while it is on top.
 */
public class MomentsSendActivity extends BaseFragment {

    private Runnable onMomentsSent;

    /** Runs once the moment has been sent. */
    public void setOnMomentsSent(Runnable onMomentsSent) {
        this.onMomentsSent = onMomentsSent;
    }

    public MomentsSendActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        TextView content = new TextView(context);
        int padding = AndroidUtilities.dp(16);
        content.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        if (args != null) {
            content.setText(args.getString("url", args.getString("text", "")));
        }
        fragmentView = content;
        return fragmentView;
    }
}
