/*
 * Shows a centered message above a thin divider and a row of two buttons, cancel first and confirm
 * second, on a white background with 12dp rounded corners. The constructor builds all the views
 * once, and the setters afterwards change only their text and colors. A tap on either button goes
 * to the listener when one is set; only when no listener is set does the dialog dismiss itself.
 */
package org.normebex.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A message with Cancel and Confirm buttons; the listener hears which one was tapped.
 */
public class ConfirmDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private final LinearLayout container;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final View divider;
    /**
     * Kept as a field so setBgColor can recolor the background after it is attached.
     */
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Once set, the listener is in charge of closing the dialog: the button handlers do not
     * dismiss after calling it.
     */
    private OnButtonClickListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        background.setCornerRadius(AndroidUtilities.dp(12));
        background.setColor(0xffffffff);
        container.setBackground(background);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setGravity(Gravity.CENTER);
        int padding = AndroidUtilities.dp(24);
        messageView.setPadding(padding, padding, padding, padding);
        container.addView(messageView);
        divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        // A height of 1 means one pixel, not one dp.
        container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        cancelView = button(context);
        confirmView = button(context);
        // Zero width with a weight of 1 for each button splits the row evenly between the two,
        // each 48dp tall.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        container.addView(buttons);
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                dismiss();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        setContentView(container);
    }

    private static TextView button(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return view;
    }

    public void setBgColor(int color) {
        background.setColor(color);
    }

    public void setMainColor(int color) {
        confirmView.setTextColor(color);
    }

    /**
     * The cancel button shares the message color, while the confirm button takes its color from
     * setMainColor.
     */
    public void setMessageColor(int color) {
        messageView.setTextColor(color);
        cancelView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    public OnButtonClickListener getListener() {
        return listener;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
