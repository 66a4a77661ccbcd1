package org.normebex.ui.Cells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adds a view to its parent and returns a new TextView for the caller to set up and add next.
 */
public final class CellFactory {
    public static TextView addViewAndCreateTextView(ViewGroup parent, View viewToAdd, ViewGroup.LayoutParams params, Context context) {
        parent.addView(viewToAdd, params);
        return new TextView(context);
    }
}
