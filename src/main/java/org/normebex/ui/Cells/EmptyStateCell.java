/*
 * A fixed-height list row that stacks a progress spinner and a localized no-result message on the
 * same centered spot, so only one should be visible at a time. setResultVisible switches between
 * them; until it is first called, both views are visible and overlap.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProgressSpinner;

import w260fk.n922gf.e19tb.df20c.R;

public class EmptyStateCell extends FrameLayout {

    private ProgressSpinner progressView;
    private TextView messageView;

    public EmptyStateCell(Context context) {
        super(context);

        progressView = new ProgressSpinner(context);
        addView(progressView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = new TextView(context);
        messageView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        addView(messageView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * true shows the spinner and hides the message; false does the reverse.
     */
    public void setResultVisible(boolean value) {
        progressView.setVisibility(value ? VISIBLE : INVISIBLE);
        messageView.setVisibility(value ? INVISIBLE : VISIBLE);
    }

    /**
     * Width is forced to exactly the size the parent offers and height to 58dp, whatever the
     * parent's measure modes, so the row never grows with its text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58), MeasureSpec.EXACTLY));
    }
}
