/*
 * Shows one venue row: an icon, a single-line title and address, and a "Send" button that appears
 * only while the row is selected. The constructor builds a horizontal row of the icon, a weighted
 * text column and the button. setLocation and setLocationWithUrl fill in the text and the image
 * and set divider, which changes both the measured height and whether onDraw runs. setSelected
 * switches the background and the button's visibility; while the button is visible,
 * dispatchTouchEvent stops the parent from intercepting touches.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class LocationCell extends FrameLayout {

    private BackupImageView iconView;
    private TextView titleView;
    private TextView addressView;
    private TextView sendView;
    /**
     * When true, a 1px line is drawn along the bottom and 1px is added to the height; each
     * setLocation call sets it again.
     */
    private boolean divider;

    public LocationCell(Context context) {
        super(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14), 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The circle background and the gray tint are used only by the URL path; setLocation
        // removes both for resource icons.
        Drawable circle = Theme.createCircleDrawable(AndroidUtilities.dp(40), Theme.getColor("key_loaction_cell_icon_bg"), Theme.getColor("key_loaction_cell_icon_bg"));
        iconView  = new BackupImageView(context);
        iconView.setBackground(circle);
        iconView.setSize(AndroidUtilities.dp(25), AndroidUtilities.dp(25));
        iconView.getImageHolder().setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteGrayText3"), PorterDuff.Mode.MULTIPLY));
        // The slot is 37x37dp; the image is first sized at 25dp inside the circle.
        linearLayout.addView(iconView, LayoutHelper.createLinear(37, 37, Gravity.CENTER_VERTICAL));

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the text column take whatever space the icon and button
        // leave, with 10dp margins on each side.
        linearLayout.addView(linearLayout1, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1, Gravity.CENTER_VERTICAL, 10, 0, 10, 0));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setGravity(org.normebex.messenger.LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        linearLayout1.addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addressView  = new TextView(context);
        addressView .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addressView .setMaxLines(1);
        addressView .setEllipsize(TextUtils.TruncateAt.END);
        addressView .setSingleLine(true);
        addressView .setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        addressView .setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        // The view returned here becomes sendView; the lines below style it and add it to the
        // outer row after the text column.
        sendView = CellFactory.addViewAndCreateTextView(linearLayout1, addressView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 5, 0, 0), context);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(BrowserDrawableUtils.setColorAndGetRadius("key_global_light_color", shape, 15));
        sendView.setBackground(shape);
        sendView.setTextColor(Theme.getColor("key_white_black_text_color"));
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        sendView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // Hidden until setSelected(true).
        sendView.setVisibility(View.GONE);
        sendView.setGravity(Gravity.CENTER);
        sendView.setMaxLines(1);
        sendView.setText(LocaleController.getString("Send", R.string.Send));
        linearLayout.addView(sendView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 30, Gravity.CENTER_VERTICAL));
    }

    public void setLocation(TLRPC.Venue object, int icon, boolean divider) {
        this.divider = divider;
        titleView.setText(object.title);
        addressView.setText(object.address);
        // A resource icon fills the whole 37dp slot with no circle or tint.
        iconView.setSize(AndroidUtilities.dp(37), AndroidUtilities.dp(37));
        iconView.setBackground(null);
        iconView.getImageHolder().setColorFilter(null);
        iconView.setImageResource(icon);
        // onDraw runs only when there is a divider to draw.
        setWillNotDraw(!divider);
    }

    public void setLocationWithUrl(TLRPC.Venue object, String icon, boolean divider) {
        this.divider = divider;
        titleView.setText(object.title);
        addressView.setText(object.address);
        // Size, background and tint are not reset here, so they stay as the constructor or an
        // earlier setLocation left them on this (possibly recycled) cell.
        iconView.setImage(icon, null, null);
        setWillNotDraw(!divider);
    }

    public void setSendClickListener(OnClickListener listener) {
        sendView.setOnClickListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every event, so while the button is visible a scrolling parent cannot take
        // over a gesture that starts on this row.
        if (sendView.getVisibility() == View.VISIBLE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (divider) {
            // Drawn on the last pixel row, the extra pixel that onMeasure adds, from 72dp to the
            // right edge.
            canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The divider adds one raw pixel, not 1dp: at density 2 the height is 116 + 1 = 117px.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    public void setSelected(boolean value) {
        if (value) {
            setBackgroundColor(Theme.getColor("key_location_send_item_bg_color"));
            sendView.setVisibility(VISIBLE);
        } else {
            // Colour 0 is fully transparent, so the parent's background shows through again.
            setBackgroundColor(0);
            sendView.setVisibility(GONE);
        }
    }
}
