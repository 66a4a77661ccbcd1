/*
 * Builds a form row of a 15dp title and a right-aligned single-line EditText. The constructor only
 * creates and styles the two views; setupView adds them and sets the background and padding, and
 * it must run once before the row shows anything. The field starts disabled and unfocusable, so it
 * only displays a value until enableInput makes it a decimal-number field or setSelectMode(false)
 * makes it editable. setTitleAndValue writes the texts and getInputContent reads the typed value
 * back, while watchers and filters go straight to the field.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A form row: a title on the left and, on the right, either an amount field (enableInput) or a
 * picked value that a tap on the row changes (setSelectMode), with an optional arrow.
 */
public class TextInputCell extends FrameLayout {

    private final TextView titleView;
    private final EditText inputView;

    public TextInputCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Theme.getColor("key_setRewardItemContent"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        inputView = new EditText(context);
        inputView.setBackground(null);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        inputView.setSingleLine(true);
        // Disabled and not focusable by default, so a new row shows its value without opening the
        // keyboard; enableInput or setSelectMode(false) lifts this.
        inputView.setEnabled(false);
        inputView.setFocusable(false);
    }

    public void setupView() {
        setBackgroundColor(Theme.getColor("key_rewardContainerBg"));
        int pad = AndroidUtilities.dp(16);
        setPadding(pad, 0, pad, 0);
        // The children are attached here, not in the constructor. A second setupView call would
        // add views that already have a parent, which Android rejects with an
        // IllegalStateException.
        addView(titleView, LayoutHelper.createFrame(-2, -1, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        // The field spans the row but keeps a left margin of 100, so right-aligned text stops
        // short of the title.
        addView(inputView, LayoutHelper.createFrame(-1, -1, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 100, 0, 0, 0));
    }

    public void setTextColor(int color) {
        inputView.setTextColor(color);
    }

    /** The value is picked, not typed: taps go to the row. */
    public void setSelectMode(boolean select) {
        // With select true every flag turns false, so the field takes no touches and taps reach
        // the row. With false, editing is allowed again but the input type is left as it was.
        inputView.setEnabled(!select);
        inputView.setFocusable(!select);
        inputView.setFocusableInTouchMode(!select);
        inputView.setClickable(!select);
    }

    public void enableInput() {
        inputView.setEnabled(true);
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        // The number class with the decimal flag asks for a numeric keyboard that also accepts a
        // decimal point, as in "0.5".
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setTitleAndValue(String title, String value) {
        titleView.setText(title);
        inputView.setText(value);
    }

    public void setRightDrawable(Drawable drawable) {
        inputView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Returns the field's current text as a plain string, which is empty when nothing is typed or
     * set.
     */
    public String getInputContent() {
        return inputView.getText().toString();
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    /**
     * Replaces the field's whole filter array, so every filter the field needs must be passed
     * together.
     */
    public void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }
}
