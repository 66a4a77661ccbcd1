package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/** The text shown in place of a list that has nothing to show. */
public class EmptyView extends FrameLayout {

    private final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        textView.setPadding(0, AndroidUtilities.dp(48), 0, 0);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Lays the text out again after the view's size changed. */
    public void updateLayout() {
        requestLayout();
    }
}
