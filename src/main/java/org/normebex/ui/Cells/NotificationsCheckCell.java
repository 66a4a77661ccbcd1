/*
 * Builds a settings row with a two-line text block on the start side and a switch on the end side,
 * both centred vertically. Callers fill the texts through setTextAndValue and show the state
 * through setChecked. The theme's text colours come only from initStyle, because the constructor
 * sets none.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A settings row with a title, a value line under it and a switch.
 */
public class NotificationsCheckCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueView;
    private final Switch checkBox;

    public NotificationsCheckCell(Context context) {
        super(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        texts.addView(textView);
        texts.addView(valueView);
        // The 80dp end margin keeps the texts clear of the switch, which sits 21dp from the end.
        addView(texts, LayoutHelper.createFrame(-1, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 80, 0));
        checkBox = new Switch(context);
        // The switch takes neither clicks nor focus, so a tap lands on the row itself and the
        // caller flips the switch through setChecked.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 21, 0));
    }

    /** The colours of the current theme. */
    public void initStyle() {
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        valueView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText2));
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueView.setText(value);
        setWillNotDraw(!divider);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
