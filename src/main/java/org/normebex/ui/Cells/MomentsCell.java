package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/** The moments row of a user's profile: its title; a tap opens the user's moments. */
public class MomentsCell extends FrameLayout {

    private final TextView titleView;

    public MomentsCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        addView(titleView, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 16, 16, 16));
    }

    /** Shows the row for the user; animated rows fade in. */
    public void setMoments(String title, int userId, boolean animated) {
        titleView.setText(title);
        if (animated) {
            titleView.setAlpha(0f);
            titleView.animate().alpha(1f).setDuration(180).start();
        }
    }
}
