/*
 * Builds a centred spinner, with an optional message below it, on a rounded background inside a
 * transparent window. The message is kept in a field, so a message set before the dialog is shown
 * is applied when `onCreate` builds the views. `dismissSafely` closes the dialog and swallows the
 * IllegalArgumentException that `dismiss` can throw.
 */
package org.normebex.ui.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/**
 * A small dialog with a spinner (and a message, when set) shown while a request runs.
 */
public class ProgressDialog extends Dialog {

    /**
     * Holds the text until `messageView` exists, and stays current after that.
     */
    private CharSequence message;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20));
        root.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), 0xcc000000));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(AndroidUtilities.dp(40), AndroidUtilities.dp(40)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setPadding(0, AndroidUtilities.dp(10), 0, 0);
        root.addView(messageView);
        // Applies any message set before `onCreate`.
        setMessage(message);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window leaves only the rounded root visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Dismisses the dialog, even when the screen's window has already gone. */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void setMessage(CharSequence text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
            // Null or empty text hides the view, so "" leaves the spinner alone in the centre.
            messageView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
