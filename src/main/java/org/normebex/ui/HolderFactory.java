package org.normebex.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.normebex.ui.components.common.RecyclerListView;

/**
 * Makes list holders for row views.
 */
public class HolderFactory {

    /** A holder for the row, laid out at width by height (RecyclerView layout params). */
    public static RecyclerView.ViewHolder createHolder(int width, int height, View row, View itemView) {
        row.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new RecyclerListView.Holder(itemView);
    }
}
