/*
 * Shows one single-line, vertically centred text that fills a row at least 48dp tall, coloured
 * from the theme's blue text key. The one-argument constructor passes a null resources provider to
 * the two-argument one.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/**
 * A row with one line of text.
 */
public class TextCell extends FrameLayout {

    private final TextView textView;

    public TextCell(Context context) {
        this(context, null);
    }

    public TextCell(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText, resourcesProvider));
        textView.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
        // The text fills the whole row, so its 21dp side padding, not a margin, sets where the
        // text starts.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMinimumHeight(AndroidUtilities.dp(48));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** The space left of the text, in pixels. */
    public void setLeftPadding(int padding) {
        // Only the left padding changes: the right padding is kept and the vertical padding stays
        // 0.
        textView.setPadding(padding, 0, textView.getPaddingRight(), 0);
    }
}
