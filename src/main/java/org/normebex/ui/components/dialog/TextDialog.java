/*
 * Builds a dialog in `onCreate` that shows a fixed text above a right-aligned OK button. The text
 * sits in a ScrollView that takes the height the button leaves, so a long text scrolls while the
 * button stays visible. The window is sized to the screen width minus 64 dp and wraps its height.
 */
package org.normebex.ui.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * A dialog that shows a text (scrolling when long) and an OK button that closes it.
 */
public class TextDialog extends Dialog {

    /**
     * Set once at construction and shown as it is.
     */
    private final CharSequence text;

    public TextDialog(Context context, CharSequence text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(12));
        root.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), 0xffffffff));
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        textView.setTextColor(0xff222222);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(text);
        scrollView.addView(textView);
        // A height of 0 with weight 1 gives the scroll view the room left after the button.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView okButton = new TextView(context);
        okButton.setText(LocaleController.getString("OK", R.string.OK));
        okButton.setTextColor(0xff2f8cd8);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        okButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(4));
        // OK only closes the dialog.
        okButton.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // END puts the button on the right in left-to-right layouts.
        okParams.gravity = android.view.Gravity.END;
        root.addView(okButton, okParams);
        setContentView(root);
        // Set after the content exists. For example, a 1080 px screen at density 3 gives 1080 −
        // 192 = 888 px.
        getWindow().setLayout(AndroidUtilities.displaySize.x - AndroidUtilities.dp(64), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
