/*
 * Wraps a full-size RecyclerView in a frame. The list is a public field, so the owner sets its
 * adapter, and its LinearLayoutManager stacks the items vertically.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.normebex.ui.components.LayoutHelper;

/** A page of a profile's bottom tabs that holds a list. */
public class ProfileCell extends FrameLayout {

    public final RecyclerView recyclerView;

    public ProfileCell(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, LayoutHelper.createFrame(-1, -1));
    }
}
