/*
 * Shows visibleItems rows centred on the current item, with blank rows past either end and the
 * other rows faded. Each drag of one row's height moves the current item by one, kept within the
 * adapter's range. Unlike android-wheel's WheelView, it moves in whole rows with no smooth scroll
 * or fling.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Stand-in for android-wheel's WheelView (no Maven coordinates): a vertical picker that shows the
 * given number of items around the current one, the current item in the middle. Dragging by one
 * row's height moves the current item by one.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        viewAdapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : new View(getContext());
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float rowHeight = (float) getHeight() / Math.max(1, visibleItems);
                int steps = rowHeight > 0 ? (int) ((lastY - event.getY()) / rowHeight) : 0;
                if (steps != 0 && viewAdapter != null) {
                    int last = viewAdapter.getItemsCount() - 1;
                    setCurrentItem(Math.max(0, Math.min(last, currentItem + steps)));
                    lastY -= steps * rowHeight;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
