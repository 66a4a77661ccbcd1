/*
 * Holds a copy of the items and inflates the one layout given to the constructor for every row,
 * whatever the view type; binding goes straight to the subclass's onBindItem with the row
 * position, which can read its item through getItem.
 */
package org.normebex.ui.miniProgram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** An adapter of one row layout over a list of items; subclasses bind each row. */
public abstract class RecyclerAdapterBase<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int layoutId;
    private final ArrayList<T> items = new ArrayList<>();

    public RecyclerAdapterBase(int layoutId) {
        this.layoutId = layoutId;
    }

    public T getItem(int position) {
        // A position that is negative or past the end gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list leaves the adapter empty; either way every row is redrawn.
     */
    public void setData(List<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the row out of parent, since RecyclerView attaches it itself, while
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    protected abstract void onBindItem(BaseViewHolder holder, int position);
}
