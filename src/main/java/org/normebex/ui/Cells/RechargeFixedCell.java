/*
 * Shows one recharge amount as centred text in a full-width box 48dp tall. setAmount only replaces
 * the text, so the caller formats the amount.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A fixed recharge amount in the recharge centre.
 */
public class RechargeFixedCell extends FrameLayout {

    private final TextView amountView;

    public RechargeFixedCell(Context context) {
        super(context);
        amountView = new TextView(context);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        amountView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        amountView.setGravity(Gravity.CENTER);
        // A width of -1 is MATCH_PARENT, so the cell's width comes from the list or grid that
        // holds it, and only the height is fixed.
        addView(amountView, LayoutHelper.createFrame(-1, 48));
    }

    public void setAmount(String amount) {
        amountView.setText(amount);
    }
}
