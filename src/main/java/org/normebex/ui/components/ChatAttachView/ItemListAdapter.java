/*
 * Supplies item views to a GridViewPager: createItemView inflates layoutId for one position, wires
 * the click and long-click listeners to that position and its data, then lets the subclass fill it
 * in bindItem. notifyDataSetChanged runs the observer the pager installs, which rebuilds its
 * pages.
 */
package org.normebex.ui.components.ChatAttachView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a GridViewPager: each is inflated from one layout and bound by bindItem. The pager
 * lays them out page by page and rebuilds its pages when the adapter is notified.
 */
public abstract class ItemListAdapter<T> {
    private final int layoutId;
    private final List<T> data;
    private ItemClickListener<T> clickListener;
    private ItemLongClickListener<T> longClickListener;
    private Runnable observer;

    public ItemListAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void bindItem(View view, int position, T item);

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public View createItemView(ViewGroup parent, int position) {
        // Inflated without attaching, so the caller decides how the view joins its row.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        T item = data.get(position);
        if (clickListener != null) {
            view.setOnClickListener(v -> clickListener.onItemClick(v, position, item));
        }
        if (longClickListener != null) {
            view.setOnLongClickListener(v -> {
                longClickListener.onItemLongClick(v, position, item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
        bindItem(view, position, item);
        return view;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener<T> listener) {
        longClickListener = listener;
    }

    /**
     * Package-private: GridViewPager.setAdapter sets it, and a later call replaces the earlier
     * observer.
     */
    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }
}
