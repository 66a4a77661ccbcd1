/*
 * A NumberPicker used as a wheel of strings: setItems maps positions 0 to size - 1 onto the
 * labels, and the listener receives the new position each time the value changes.
 */
package org.normebex.ui.components.DatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import org.normebex.messenger.AndroidUtilities;

import java.util.List;

/**
 * A wheel of text items (months, days, hours, minutes); turning it reports the new position to
 * the listener.
 */
public class LoopView extends NumberPicker {

    public interface Listener {
        void onItemSelected(int index);
    }

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(0);
    }

    public void setItems(List<String> items) {
        // The old labels go first so they are never checked against the new range; an empty list
        // leaves a single value 0 with no labels.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[0]));
        }
    }

    public void setInitPosition(int position) {
        setValue(position);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public int getItemHeight() {
        return AndroidUtilities.dp(36);
    }

    public void setListener(Listener listener) {
        // Replaces any earlier listener; the new value is the item's index because the range
        // starts at 0.
        setOnValueChangedListener((picker, oldValue, newValue) -> listener.onItemSelected(newValue));
    }
}
