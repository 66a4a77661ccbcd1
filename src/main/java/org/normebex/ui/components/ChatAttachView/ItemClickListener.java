package org.normebex.ui.components.ChatAttachView;

import android.view.View;

/** Tap on one item of an ItemListAdapter. */
public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
