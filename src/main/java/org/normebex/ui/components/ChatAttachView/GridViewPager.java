/*
 * Lays the items of an ItemListAdapter out in pages of a ViewPager, each page a vertical
 * LinearLayout of horizontal rows of at most columnCount items. rebuild recomputes pageSize from
 * columnCount and the rows that fit the current height, then installs a fresh PagerAdapter whose
 * pages read adapter and pageSize. It runs on setAdapter, on row or column changes, after each
 * size change and whenever the item adapter notifies. getPages derives the page count from
 * pageSize, so its answer follows the latest rebuild.
 */
package org.normebex.ui.components.ChatAttachView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages of a grid: the items of an ItemListAdapter, columnCount to a row and as many rows to a
 * page as rowCount allows and the pager's height holds, swiped page by page.
 */
public class GridViewPager extends FrameLayout {
    private final ViewPager pager;
    private ItemListAdapter<?> adapter;
    private int rowCount = 2;
    private int columnCount = 4;
    private int spacing;
    /**
     * Items per page; it starts at 8 (2 rows of 4) and each rebuild replaces it.
     */
    private int pageSize = 8;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRows(int rows) {
        setRowCount(rows);
    }

    public void setRowCount(int rows) {
        // Clamped to at least one row, so pageSize stays positive and getPages never divides by
        // zero.
        rowCount = Math.max(1, rows);
        rebuild();
    }

    public void setColumnCount(int columns) {
        columnCount = Math.max(1, columns);
        rebuild();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setAdapter(ItemListAdapter<?> adapter) {
        this.adapter = adapter;
        // Routes the item adapter's notifyDataSetChanged to rebuild; a non-null adapter is
        // expected here.
        adapter.setObserver(this::rebuild);
        rebuild();
    }

    public ItemListAdapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public int getPages() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Ceiling division: 10 items with pageSize 8 give (10 + 7) / 8 = 2 pages, and no items
        // give 0.
        return (count + pageSize - 1) / pageSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the rebuild runs after the size change has been handled, when getHeight
        // already reports the new height.
        post(this::rebuild);
    }

    private int rowsThatFit(ItemListAdapter<?> adapter) {
        if (adapter.getCount() == 0 || getHeight() == 0) {
            return rowCount;
        }
        // Item 0 is inflated and bound only to read its layout height; this view is never added
        // anywhere.
        View probe = adapter.createItemView(this, 0);
        ViewGroup.LayoutParams params = probe.getLayoutParams();
        int itemHeight = params != null && params.height > 0 ? params.height : 0;
        if (itemHeight == 0) {
            return rowCount;
        }
        // Example: a 300 px pager with 120 px items and rowCount 2 gives min(2, 2) = 2 rows; a 100
        // px pager gives max(1, 0) = 1 row.
        return Math.max(1, Math.min(rowCount, getHeight() / itemHeight));
    }

    private void rebuild() {
        if (adapter == null) {
            return;
        }
        pageSize = columnCount * rowsThatFit(adapter);
        // Read before the new adapter replaces the old one, so the user stays on the same page
        // when it still exists.
        int current = pager.getCurrentItem();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPages();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int page) {
                LinearLayout pageView = new LinearLayout(container.getContext());
                pageView.setOrientation(LinearLayout.VERTICAL);
                LinearLayout row = null;
                // Page p covers items p * pageSize up to the end of the list: with 10 items,
                // pageSize 8 and 4 columns, page 1 holds items 8 and 9 in one row.
                int end = Math.min(adapter.getCount(), (page + 1) * pageSize);
                for (int i = page * pageSize; i < end; i++) {
                    // A new row starts before the first item and whenever the current row already
                    // holds columnCount children.
                    if (row == null || row.getChildCount() == columnCount) {
                        row = new LinearLayout(container.getContext());
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        pageView.addView(row);
                    }
                    View item = adapter.createItemView(row, i);
                    ViewGroup.LayoutParams params = item.getLayoutParams();
                    if (params == null || params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // Items that fill their parent share the row equally.
                        row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    } else {
                        row.addView(item);
                    }
                }
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (current < getPages()) {
            pager.setCurrentItem(current, false);
        }
    }
}
