package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A recharge channel in the recharge centre's grid: the channel's logo, framed while selected.
 */
public class RechargeTypeCell extends FrameLayout {

    private final ImageView logoView;
    private final GradientDrawable frame = new GradientDrawable();

    public RechargeTypeCell(Context context) {
        super(context);
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView, LayoutHelper.createFrame(-1, 48));
        frame.setCornerRadius(AndroidUtilities.dp(6));
        setBackground(frame);
        unselect();
    }

    /** The logo's address; the stand-in shows no remote images, so it is kept as the description. */
    public void setLogo(String url) {
        logoView.setContentDescription(url);
    }

    public void select() {
        setSelected(true);
        frame.setStroke(AndroidUtilities.dp(2), Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
    }

    public void unselect() {
        setSelected(false);
        frame.setStroke(AndroidUtilities.dp(1), Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
    }
}
