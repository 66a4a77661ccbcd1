/*
 * A full-width section header that paints a theme-tinted shadow drawable across its whole measured
 * area and lays a single medium-weight text label over it. The constructor builds both parts once;
 * setTitle only changes the label's text.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class ShadowSectionCell extends FrameLayout {

    private Drawable shadowDrawable;
    private TextView titleView;

    public ShadowSectionCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this the shadow would never be painted.
        setWillNotDraw(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(AndroidUtilities.dp(7), AndroidUtilities.dp(1), AndroidUtilities.dp(7), AndroidUtilities.dp(1));
        shadowDrawable = getResources().getDrawable(R.drawable.shadowdown);
        // MULTIPLY tints the shadow with the theme color while keeping the drawable's own alpha
        // shape.
        shadowDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("groupcreate_sectionShadow"), PorterDuff.Mode.MULTIPLY));

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setTextColor(Theme.getColor("groupcreate_sectionText"));
        // LocaleController.isRTL is read only here, so text alignment and label gravity follow the
        // locale the cell was built under.
        titleView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        addView(titleView, LayoutHelper.createFrame(-1, -1.0f, (LocaleController.isRTL ? Gravity.RIGHT :
                Gravity.LEFT) | Gravity.TOP, 4, 0, 16, 0));
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are reset on every draw so the shadow keeps matching the cell's current measured
        // size.
        shadowDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadowDrawable.draw(canvas);
    }
}
