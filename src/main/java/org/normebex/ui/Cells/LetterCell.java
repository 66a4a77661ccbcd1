/*
 * A fixed-width cell showing one upper-cased letter, centred in a text view that fills the cell;
 * the caller sets the letter and may change the height after construction.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

public class LetterCell extends FrameLayout {

    private TextView letterView;

    public LetterCell(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54),AndroidUtilities.dp(64)));
        letterView  = new TextView(getContext());
        letterView.setTextSize(1,22);
        letterView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        letterView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText4"));
        letterView.setGravity(Gravity.CENTER);
        addView(letterView, LayoutHelper.createFrame(-1, -1));
    }
    /**
     * The height is used as given, in pixels, while the width stays dp(54); a new params object
     * replaces the 64dp height set by the constructor.
     */
    public void setCellHeight(int height) {
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54), height));
    }
    public void setLetter(String letter) {
        letterView.setText(letter.toUpperCase());
    }
}
