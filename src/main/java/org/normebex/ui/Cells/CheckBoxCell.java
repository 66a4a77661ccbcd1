/*
 * A horizontal row with a themed 22dp checkbox on the left, followed by whatever view the caller
 * supplies. setText builds a themed 16dp TextView and hands it to setCustomView. The checked state
 * lives only in the CheckBox; setChecked(boolean) and toggle always animate, while the
 * two-argument setChecked lets the caller choose.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.LinearLayout;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.CheckBox;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class CheckBoxCell extends LinearLayout {
    private CheckBox checkBox;
    private View customView;

    public CheckBoxCell(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        checkBox = new CheckBox(getContext(), R.drawable.round_check2);
        checkBox.setVisibility(VISIBLE);
        checkBox.setDrawBackground(true);
        checkBox.setColors(Theme.getColor("checkbox"), Theme.getColor("checkboxCheck"));
        addView(checkBox, LayoutHelper.createLinear(22, 22, Gravity.CENTER_VERTICAL, 20, 0, 10, 0));
    }

    /**
     * Views are appended after the existing children and earlier ones are never removed, so the
     * layout can hold several custom views while getCustomView returns only the most recent.
     */
    public void setCustomView(View view) {
        addView(view);
        customView = view;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * A new TextView is created on every call, so calling this twice leaves two labels in the row.
     */
    public void setText(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setText(text);
        setCustomView(textView);
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked, true);
    }

    /**
     * Reads the current state and writes its inverse with animation.
     */
    public void toggle() {
        checkBox.setChecked(!checkBox.isChecked(), true);
    }
}
