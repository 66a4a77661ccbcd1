/*
 * Serves one row for two kinds of value: setGame fills it with the game title and a game name, and
 * setGeo fills it with a place and an optional distance. Each setter overwrites the title, the
 * value and the arrow's visibility, so the last setter called decides what the row shows. Only
 * setGame sets the value's alpha; setGeo leaves the alpha as it was. setTextSize keeps the value
 * at 90% of the title size.
 */
package org.normebex.ui.Cells;

import android.content.Context;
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

/** A group's bound game or its place: a title, the value and an arrow when it can be changed. */
public class ImageTextLabelCell extends FrameLayout {

    private final TextView titleView;
    private final TextView valueView;
    private final ImageView arrowView;

    public ImageTextLabelCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor(Theme.key_textBlack));
        addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 0, 0));
        valueView = new TextView(context);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        addView(valueView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 120, 0, 40, 0));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        addView(arrowView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // For example, a size of 15 gives the value 13.5dp.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 0.9f);
    }

    /** The bound game's name (or the "unbound" text, greyed when unbound). */
    public void setGame(boolean arrow, boolean unbound, String name) {
        titleView.setText(LocaleController.getString("GameGroupIntroTitle", R.string.GameGroupIntroTitle));
        valueView.setText(name);
        // An unbound name is drawn at 60% opacity and a bound one fully opaque.
        valueView.setAlpha(unbound ? 0.6f : 1f);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);
    }

    /** The group's place as GroupLocationCell shows it; the arrow only for who may change it. */
    public void setGeo(TLRPC.GeoPointBase point, boolean withTitle, boolean withDistance, boolean arrow, TLRPC.GeoPointBase userLocation) {
        // When withTitle is false, the title is set to an empty string rather than hidden, so the
        // view keeps its place.
        titleView.setText(withTitle ? LocaleController.getString("ChatLocation", R.string.ChatLocation) : "");
        String text = ChatUtils.formatGeoPoint(point);
        // The distance is computed only when it is asked for, the user's place is known and the
        // place formatted to non-empty text; the point's coordinates are read only in that case.
        if (withDistance && userLocation != null && !text.isEmpty()) {
            float[] result = new float[1];
            android.location.Location.distanceBetween(userLocation.lat, userLocation._long, point.lat, point._long, result);
            // distanceBetween writes metres into result[0], and the distance is always shown in
            // rounded metres: 2340.6 becomes "2341 m" after a middle dot.
            text = text + " · " + Math.round(result[0]) + " m";
        }
        valueView.setText(text);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);
    }
}
