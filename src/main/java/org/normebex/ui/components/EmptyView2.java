/*
 * Builds a centred vertical pair: a 64 dp grey square as the icon and a grey 15 sp caption below
 * it. The icon can be hidden and the caption set.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * The "nothing found" view of a list: an icon above a line of text.
 */
public class EmptyView2 extends LinearLayout {

    private final View iconView;
    private final TextView textView;

    public EmptyView2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new View(context);
        iconView.setBackgroundColor(0xffd0d0d0);
        addView(iconView, new LayoutParams(AndroidUtilities.dp(64), AndroidUtilities.dp(64)));
        textView = new TextView(context);
        textView.setTextSize(15);
        textView.setTextColor(0xff8a8a8a);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));
    }

    /** Takes clicks so the list behind it gets none. */
    public void setup() {
        setClickable(true);
    }

    public void setIconVisible(boolean visible) {
        // GONE rather than INVISIBLE frees the icon's space, so the caption alone is centred.
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
