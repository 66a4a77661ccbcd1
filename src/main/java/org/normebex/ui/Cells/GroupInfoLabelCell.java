/*
 * Lays out a fixed tags title at the start, a single-line tags value towards the end and an arrow
 * image at the far end, all centred vertically. setTags fills the value and shows the arrow only
 * when the tags are editable. setTextSize sizes both texts together so they keep the same ratio.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

import io.tatotalk.app.R;

/** A group's tags row: the title, the tags' names and an arrow when they can be changed. */
public class GroupInfoLabelCell extends FrameLayout {

    private final TextView titleView;
    private final TextView tagsView;
    private final ImageView arrowView;

    public GroupInfoLabelCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor(Theme.key_textBlack));
        titleView.setText(LocaleController.getString("GroupTags", R.string.GroupTags));
        addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 0, 0));
        tagsView = new TextView(context);
        tagsView.setSingleLine(true);
        tagsView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        // The 120dp start margin keeps the tags clear of the title. The 40dp end margin leaves
        // room for the arrow, which sits 16dp from the edge.
        addView(tagsView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 120, 0, 40, 0));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        addView(arrowView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // The tags are 90% of the title size; for example, a size of 16 gives the tags 14.4dp.
        tagsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 0.9f);
    }

    public void setTags(String tags, boolean editable) {
        tagsView.setText(tags);
        // The arrow shows only for editable tags, as a sign that a tap can change them.
        arrowView.setVisibility(editable ? VISIBLE : GONE);
    }
}
