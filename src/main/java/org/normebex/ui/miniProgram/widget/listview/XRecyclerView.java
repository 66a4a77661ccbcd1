/*
 * Wraps any adapter set on it in WrapAdapter, which puts the header views at positions 0 up to the
 * header count and shifts the inner adapter's positions and change notices by that count. Paging
 * runs on scroll stops: when the list comes to rest with its last position visible, loading
 * becomes true and the listener's onLoadMore runs. No further request is made until
 * loadMoreComplete, noMoreLoading, showLoadFailed, refreshComplete or refresh clears loading, and
 * after noMoreLoading paging stays off until refresh.
 */
package org.normebex.ui.miniProgram.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView with header views above the adapter's rows and paging: scrolling to the end
 * asks the LoadingListener for more until noMoreLoading is called.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();
    }

    /**
     * Header view types start here, one per header index, so each header has its own type and one
     * header's holder is never reused for another.
     */
    private static final int TYPE_HEADER_BASE = 100000;

    private final ArrayList<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    /**
     * Set when onLoadMore is called; while true, scroll stops make no further call.
     */
    private boolean loading;
    /**
     * Once true, scroll stops call no listener until refresh clears it.
     */
    private boolean noMore;
    private boolean loadFailed;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor may already have set a layout manager from the XML
        // attributes; a linear one is only the fallback.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A new header shifts every adapter row down one position, so a full refresh is posted.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper, which also turns paging off because
        // onScrollStateChanged needs wrapAdapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Starts over: paging may load again. */
    public void refresh() {
        loading = false;
        noMore = false;
        loadFailed = false;
    }

    public void refreshComplete() {
        loading = false;
        loadFailed = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void noMoreLoading() {
        loading = false;
        noMore = true;
    }

    public void showLoadFailed() {
        loading = false;
        loadFailed = true;
    }

    public boolean isNoMore() {
        return noMore;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Paging is checked only when scrolling stops, and only with a listener, no request in
        // flight, more to load and an adapter.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loading || noMore || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // Example: 2 headers and 10 rows give 12 positions, and seeing position 11 starts a load;
        // 2 headers and no rows (count 2) do not, as headers alone are no list to page. Only a
        // LinearLayoutManager or subclass is checked.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1
                && wrapAdapter.getItemCount() > headerViews.size()) {
            // Set before the call, so a listener that finishes at once by calling loadMoreComplete
            // leaves loading false.
            loading = true;
            loadFailed = false;
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // The inner adapter reports changes in its own positions; each is forwarded with the
            // header count added, so inner position 0 becomes headerViews.size().
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Subtracting TYPE_HEADER_BASE maps a type back to its header index; any type outside
            // the header range is handed to the inner adapter.
            if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
                View header = headerViews.get(viewType - TYPE_HEADER_BASE);
                // A view can have only one parent, so a header still held by an earlier holder is
                // detached before it is wrapped again.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(holderView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders need no binding, since the header views carry their own content.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
