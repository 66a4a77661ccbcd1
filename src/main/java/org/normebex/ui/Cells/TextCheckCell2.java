package org.normebex.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/**
 * A blank row in the grey of the window background, used as a gap between groups of rows.
 */
public class TextCheckCell2 extends FrameLayout {

    public TextCheckCell2(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
