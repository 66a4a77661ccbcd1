package org.normebex.ui.nearby.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A column of reply rows (a header, the replies, a spacer, Cancel); a tap on a row reports its
 * position. A row is clickable unless it was made with clickable false.
 */
public class ReplyPopupView extends LinearLayout {

    /** Reports the tapped row. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int id);
    }

    /** One row: its text, text colour, and either whether it is tappable or its background. */
    public static class ReplyPopupItem {
        final String text;
        final int textColor;
        final boolean clickable;
        Drawable background;
        /** The id the click reports; the row's position when none is given. */
        Integer id;

        public ReplyPopupItem(String text, int textColor, boolean clickable) {
            this.text = text;
            this.textColor = textColor;
            this.clickable = clickable;
        }

        public ReplyPopupItem(String text, int textColor, Drawable background) {
            this(text, textColor, true);
            this.background = background;
        }

        public ReplyPopupItem(String text, int textColor, Drawable background, int id) {
            this(text, textColor, background);
            this.id = id;
        }

        /** A spacer row. */
        public ReplyPopupItem(String text) {
            this(text, 0, false);
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }
    }

    private OnItemClickListener listener;

    public ReplyPopupView(Context context, ReplyPopupItem[] items) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < items.length; i++) {
            ReplyPopupItem item = items[i];
            TextView row = new TextView(context);
            row.setText(item.text);
            row.setTextColor(item.textColor);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setMinHeight(AndroidUtilities.dp(item.text.isEmpty() ? 8 : 52));
            if (item.background != null) {
                row.setBackground(item.background.getConstantState() != null
                        ? item.background.getConstantState().newDrawable() : item.background);
            }
            if (item.clickable && !item.text.isEmpty()) {
                final int position = i;
                final int id = item.id != null ? item.id : position;
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position, id);
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public ReplyPopupView(Context context, java.util.List<ReplyPopupItem> items) {
        this(context, items.toArray(new ReplyPopupItem[0]));
    }

    public void setDelegate(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
