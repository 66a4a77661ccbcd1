/*
 * A white-on-red badge that shows a count capped at 99+, or, after setDotMode, a small empty dot.
 * setup restyles the view from the dotMode flag, so setDotMode calls it again to switch the size
 * and padding.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A red badge: a count in a rounded pill, or in dot mode a small plain dot.
 */
public class DotCounterView extends AppCompatTextView {
    private boolean dotMode;

    public DotCounterView(Context context) {
        super(context);
        init();
    }

    public DotCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setup();
    }

    public void setup() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xffff3b30);
        // A 9dp radius on the 18dp minimum height makes the ends fully round; in dot mode the 8dp
        // square becomes a circle.
        background.setCornerRadius(AndroidUtilities.dp(9));
        setBackground(background);
        setMinWidth(AndroidUtilities.dp(dotMode ? 8 : 18));
        setMinHeight(AndroidUtilities.dp(dotMode ? 8 : 18));
        setPadding(dotMode ? 0 : AndroidUtilities.dp(5), 0, dotMode ? 0 : AndroidUtilities.dp(5), 0);
    }

    public void setDotMode() {
        dotMode = true;
        setup();
    }

    public void hideCountText() {
        setText("");
    }

    public void setCount(int count) {
        // Dot mode and counts of zero or less show no text; 5 shows "5" and 150 shows "99+".
        setText(dotMode || count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
