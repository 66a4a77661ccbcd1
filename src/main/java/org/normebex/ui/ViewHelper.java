package org.normebex.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Set-up helpers of the screens' lists.
 */
public class ViewHelper {

    /** Gives the list a LinearLayoutManager with this orientation and direction. */
    public static void setupLinearLayoutManager(Context context, int orientation, boolean reverse, RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(context, orientation, reverse));
    }
}
