/*
 * Builds a screen with one EditText configured from the fragment arguments and, when maxLength is
 * positive, a counter of the characters left beneath it. Menu item 1 runs done, which checks the
 * text, passes it to the callback and closes the screen; the back button closes without calling
 * back. The arguments bundle must be set before createView reads it, and setCallback must be
 * called before the item is tapped for the text to reach anyone.
 */
package org.normebex.ui.nearby.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * Edits one text (args: title, maxLength, menuItemText, defaultText, canEmpty, breakLine,
 * defaultHintText). The menu item hands the text to the callback and closes the screen; an empty
 * text is refused unless canEmpty.
 */
public class TextEditActivity extends BaseFragment {

    public interface Callback {
        void onDone(String text);
    }

    private Callback callback;
    private EditText editText;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(arguments.getString("title", ""));
        actionBar.createMenu().addItem(1, arguments.getString("menuItemText", ""));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    done();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("fragmentBackground"));
        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A maxLength of 0 or less, which is the default, means no length filter and no counter.
        final int maxLength = arguments.getInt("maxLength", 0);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (arguments.getBoolean("breakLine", false)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            editText.setSingleLine(true);
        }
        editText.setHint(arguments.getString("defaultHintText", ""));
        // A defaultText is filled in only when given, with the cursor moved to its end so that
        // typing continues after it.
        String text = arguments.getString("defaultText");
        if (text != null) {
            editText.setText(text);
            editText.setSelection(editText.length());
        }
        editText.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(12), AndroidUtilities.dp(21), AndroidUtilities.dp(12));
        layout.addView(editText);
        if (maxLength > 0) {
            final TextView counter = new TextView(context);
            counter.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
            // The counter shows what is left: maxLength 30 with a 5-character default starts at 25
            // and updates after each edit.
            counter.setText(String.valueOf(maxLength - editText.length()));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    counter.setText(String.valueOf(maxLength - s.length()));
                }
            });
            layout.addView(counter);
        }
        fragmentView = layout;
        return fragmentView;
    }

    private void done() {
        String text = editText.getText().toString();
        // Blank means empty after trimming, so "   " is refused unless canEmpty is set. An
        // accepted text is handed on untrimmed, spaces included.
        if (text.trim().isEmpty() && !arguments.getBoolean("canEmpty", false)) {
            // Shakes the field and keeps the screen open.
            AndroidUtilities.shakeView(editText, 2, 0);
            return;
        }
        // Without a callback the text is dropped, and the screen still closes.
        if (callback != null) {
            callback.onDone(text);
        }
        finishFragment();
    }
}
