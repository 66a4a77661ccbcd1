/*
 * Lays out three texts of the same style across a row: the coin name at the left, the packet count
 * in the centre and the value at the right. reset blanks all three for reuse, and bind only
 * forwards to setData, which fills them.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * One coin's total in the red packet history: the coin, how many packets, and the value, in coins
 * (currency index / display mode 1) or in the legal currency (any other value).
 */
public class RedPacketRecordCell extends FrameLayout {

    private final TextView coinView;
    private final TextView countView;
    private final TextView valueView;

    public RedPacketRecordCell(Context context, int account) {
        super(context);
        coinView = text(context);
        addView(coinView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 8, 0, 8));
        countView = text(context);
        addView(countView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 0, 8, 0, 8));
        valueView = text(context);
        addView(valueView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 8, 20, 8));
    }

    /**
     * Every text uses the same 14dp size and theme colour, so the three columns read as one line.
     */
    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(Theme.getColor("key_global_general_text_color"));
        return view;
    }

    public void reset() {
        coinView.setText("");
        countView.setText("");
        valueView.setText("");
    }

    public void bind(int currencyIndex, String coin, int count, String amount, String legalAmount) {
        setData(currencyIndex, coin, count, amount, legalAmount);
    }

    public void setData(int displayMode, String coin, int count, String amount, String legalAmount) {
        coinView.setText(coin);
        // String.valueOf is needed, because passing the int to setText would look it up as a
        // string resource id.
        countView.setText(String.valueOf(count));
        // For example, mode 1 with amount "0.5" and legal amount "3.20" shows "0.5", and mode 0
        // shows "3.20".
        valueView.setText(displayMode == 1 ? amount : legalAmount);
    }
}
