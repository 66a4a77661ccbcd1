/*
 * Builds a settings-style row from an inflated layout with these parts: a status indicator, left
 * and right text, a right-hand image, a trailing arrow and a divider. reset hides every part. The
 * chained setters then each fill one part and show it, so a reused row shows only what was set
 * since the last reset. Left text defaults to the theme's main text colour and right text to a
 * gray theme colour. The divider switches between visible and invisible rather than gone, so its
 * space stays reserved and the row height does not change.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.myviews.StatusView;

import org.normebex.messenger.app.R;

public class TextLabelCell extends LinearLayout {

    private StatusView statusView;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImage;
    private ImageView arrowImage;
    private View divider;

    public TextLabelCell(Context context) {
        super(context);

        // Inflating with attachToRoot set to true adds the layout's children to this cell and
        // returns the cell itself, so the lookups below find those children.
        View view = LayoutInflater.from(context).inflate(R.layout.text_label_cell_layout,this,true);
        statusView = view.findViewById(R.id.svStatus);
        leftText = view.findViewById(R.id.tvLeft);
        rightText = view.findViewById(R.id.tvRight);
        rightImage = view.findViewById(R.id.ivRight);
        arrowImage = view.findViewById(R.id.ivArrow);
        divider = view.findViewById(R.id.divider);

        // The divider takes the section background colour once, here, and no setter changes it
        // later.
        divider.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));

        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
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

    /** The status icon at the start of the row. */
    public StatusView getIndicator() {
        return statusView;
    }

    public ImageView getArrowImage() {
        return arrowImage;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextLabelCell reset() {

        statusView.setVisibility(GONE);

        leftText.setVisibility(GONE);
        // Removes compound drawables so that none carry over to the next content.
        leftText.setCompoundDrawables(null, null, null, null);

        rightText.setVisibility(GONE);
        rightImage.setVisibility(GONE);
        arrowImage.setVisibility(GONE);

        // INVISIBLE rather than GONE keeps the divider's space, so hiding it does not shift the
        // rest of the row.
        divider.setVisibility(INVISIBLE);

        return this;
    }

    public TextLabelCell setRightImageResource(int resourceId) {
        // The helper sets the image and makes the view visible, which undoes the hide done by
        // reset.
        applyImageResource(resourceId, rightImage);
        return this;
    }

    public TextLabelCell setRightImageDrawable(Drawable image) {
        applyImageDrawable(image, rightImage);
        return this;
    }


    public TextLabelCell setLeftText(CharSequence text) {
        return setLeftTextWithColor(text, Theme.getColor("windowBackgroundWhiteBlackText"));
    }

    public TextLabelCell setLeftTextWithColor(final CharSequence text, final int color) {
        if (leftText == null) return this;

        leftText.setText(text);
        leftText.setTextColor(color);
        leftText.setVisibility(VISIBLE);

        return this;
    }

    public TextLabelCell setRightText(CharSequence text) {
        // Right text gets the gray theme colour by default, which sets it apart from the left
        // text.
        return setRightTextWithColor(text, Theme.getColor("key_item_right_text_gray_color"));
    }

    public TextLabelCell setRightTextWithColor(final CharSequence text, final int color) {
        if (rightText == null) return this;

        rightText.setText(text);
        rightText.setTextColor(color);
        rightText.setVisibility(VISIBLE);

        return this;
    }

    public TextLabelCell setStatus(AuthTypes.StickerSetInfo status){

        // The indicator is shown here because reset hides it.
        statusView.setVisibility(VISIBLE);
        statusView.setStatus(status);

        return this;
    }

    public TextLabelCell setArrowVisible(boolean visible){
        // A hidden arrow uses GONE, so it takes no space in the row.
        arrowImage.setVisibility(visible ? VISIBLE : GONE);

        return this;
    }

    public TextLabelCell setDividerVisible(boolean visible){
        // This makes the same INVISIBLE choice as reset, so toggling the divider keeps its space
        // in the layout.
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);

        return this;
    }
}
