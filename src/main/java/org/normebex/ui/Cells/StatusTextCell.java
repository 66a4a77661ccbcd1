/*
 * Lays out a small status indicator followed by a text label in one horizontal row. Callers can
 * first call reset to hide both parts, then chain setText or setStatus. Each of these fills its
 * part and makes it visible again. Every public setter returns this, so the calls can be chained.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.StatusView;

public class StatusTextCell extends LinearLayout {
    private TextView textView;
    private StatusView statusView;

    public StatusTextCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        statusView = new StatusView(context);
        textView = new TextView(context);

        // The single-argument setTextSize uses scaled pixels, so this gives 12 sp.
        textView.setTextSize(12);
        // This fixed colour holds only until setText runs, which replaces it with the theme's text
        // colour.
        textView.setTextColor(Color.parseColor("#222222"));
        // The 8 dp start padding keeps the text clear of the 16 by 16 indicator placed before it.
        textView.setPadding(AndroidUtilities.dp(8),0,0,0);

        addView(statusView,LayoutHelper.createLinear(16,16));
        addView(textView);
    }

    private void applyImageResource(int resourceId, ImageView target) {
        if (target == null) return;
        target.setImageResource(resourceId);
        target.setVisibility(VISIBLE);
    }

    private void applyImageDrawable(Drawable image, ImageView target) {
        if (target == null) return;
        target.setImageDrawable(image);
        target.setVisibility(VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }

    public StatusTextCell reset() {

        statusView.setVisibility(GONE);

        textView.setVisibility(GONE);
        // Removes any compound drawables, so none carry over to the next content shown in the row.
        textView.setCompoundDrawables(null, null, null, null);

        return this;
    }

    public StatusTextCell setText(CharSequence text) {
        // Uses the theme's main text colour when the caller gives no colour.
        return setTextWithColor(text, Theme.getColor("windowBackgroundWhiteBlackText"));
    }

    public StatusTextCell setTextWithColor(final CharSequence text, final int color) {
        if (textView == null) return this;

        textView.setText(text);
        textView.setTextColor(color);
        textView.setVisibility(VISIBLE);

        return this;
    }

    public StatusTextCell setStatus(AuthTypes.StickerSetInfo status){

        // Visibility is restored here because reset hides the indicator.
        statusView.setVisibility(VISIBLE);
        statusView.setStatus(status);

        return this;
    }
}
