/*
 * Builds a vertical panel of five centred text rows, each bound to one method of the Listener, in
 * this order: share, copy link, favourite, report, cancel. The listener is read when a row is
 * tapped, not when the row is built, so setListener can come before or after construction and can
 * be replaced at any time.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * The menu of a web page, shown in a bottom sheet: share, copy link, favourite, report and cancel.
 * Each row reports to the listener.
 */
public class MenuPanel extends LinearLayout {

    public interface Listener {
        void onDismiss();

        void onShare();

        void onCopy();

        void onFavorite();

        void onReport();
    }

    private Listener listener;

    public MenuPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        addRow(context, LocaleController.getString("ShareFile", R.string.ShareFile), () -> listener.onShare());
        addRow(context, LocaleController.getString("CopyLink", R.string.CopyLink), () -> listener.onCopy());
        addRow(context, LocaleController.getString("AddToFavorites", R.string.AddToFavorites), () -> listener.onFavorite());
        addRow(context, LocaleController.getString("ReportChat", R.string.ReportChat), () -> listener.onReport());
        addRow(context, LocaleController.getString("Cancel", R.string.Cancel), () -> listener.onDismiss());
    }

    /**
     * Each row wraps its action in a null check, so a tap before any listener is set does nothing.
     * This lets the lambdas in the constructor call the listener without checking it.
     */
    private void addRow(Context context, String text, Runnable action) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        row.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14));
        row.setOnClickListener(v -> {
            if (listener != null) {
                action.run();
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
