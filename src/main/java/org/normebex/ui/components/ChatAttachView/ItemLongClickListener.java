package org.normebex.ui.components.ChatAttachView;

import android.view.View;

/** Long press on one item of an ItemListAdapter. */
public interface ItemLongClickListener<T> {
    void onItemLongClick(View view, int position, T data);
}
