/*
 * Lays out one horizontal row: a 24dp leading icon, a 16sp title that takes all leftover width,
 * and a 16dp trailing icon. All three are centred vertically, with 16dp side padding and 12dp top
 * and bottom padding. setTextAndIcons fills all three parts in one call and decides whether the
 * trailing icon takes any space; setTitleColor only recolours the title.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A row of an icon, a title and an icon at the end (e.g. an arrow).
 */
public class TextIconCell extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView endIconView;

    public TextIconCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = AndroidUtilities.dp(16);
        setPadding(pad, AndroidUtilities.dp(12), pad, AndroidUtilities.dp(12));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(AndroidUtilities.dp(24), AndroidUtilities.dp(24)));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives the title every pixel the two icons leave, which pins the
        // end icon to the right edge even when the title is short.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        endIconView = new ImageView(context);
        addView(endIconView, new LayoutParams(AndroidUtilities.dp(16), AndroidUtilities.dp(16)));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTextAndIcons(String text, int icon, int endIcon, boolean showEndIcon) {
        titleView.setText(text);
        iconView.setImageResource(icon);
        endIconView.setImageResource(endIcon);
        // GONE rather than INVISIBLE, so a hidden end icon gives its 16dp to the title instead of
        // leaving a gap.
        endIconView.setVisibility(showEndIcon ? VISIBLE : GONE);
    }
}
