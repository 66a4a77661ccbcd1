package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

import io.tatotalk.app.R;

/**
 * A settings row showing a group's place: the title, the place's name (or address), its distance
 * from the user when the user's place is known, and an arrow when the place can be changed.
 */
public class GroupLocationCell extends FrameLayout {

    private final TextView titleView;
    private final TextView valueView;
    private final ImageView arrowView;
    private boolean needDivider;

    public GroupLocationCell(Context context) {
        super(context);
        setWillNotDraw(false);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme.getColor(Theme.key_textBlack));
        titleView.setText(LocaleController.getString("ChatLocation", R.string.ChatLocation));
        addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 0, 0));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        addView(valueView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 120, 0, 40, 0));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        addView(arrowView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    /**
     * The place (null or empty: not set), whether the arrow shows, whether a divider is drawn,
     * whether the distance is added, and the user's own place (null: unknown).
     */
    public void setLocation(TLRPC.GeoPointBase point, boolean arrow, boolean divider, boolean withDistance, TLRPC.GeoPointBase userLocation) {
        String text = ChatUtils.formatGeoPoint(point);
        if (withDistance && userLocation != null && !text.isEmpty()) {
            float[] result = new float[1];
            android.location.Location.distanceBetween(userLocation.lat, userLocation._long, point.lat, point._long, result);
            text = text + " · " + (result[0] < 1000 ? Math.round(result[0]) + " m" : String.format(java.util.Locale.US, "%.1f km", result[0] / 1000));
        }
        valueView.setText(text);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);
        needDivider = divider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(titleView.getLeft(), getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint(1));
        }
    }
}
