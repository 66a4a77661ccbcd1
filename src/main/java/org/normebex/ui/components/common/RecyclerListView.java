/*
 * Every touch reaches `handleTouch`: through the item touch listener while scrolling is on, or
 * through the overridden touch methods while it is off. `handleTouch` feeds the GestureDetector
 * only while the list is idle. The detector's `onDown` records the row under the finger in
 * `pressedChild`, `onSingleTapUp` clicks that row and `onLongPress` offers it to the long-press
 * listener. A data observer on the adapter shows the empty view and hides the list whenever the
 * adapter has no rows.
 */
package org.normebex.ui.components.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.normebex.ui.ActionBar.Theme;

/**
 * A RecyclerView that reports taps and long presses on its rows. Only rows that the SelectionAdapter
 * enables show as pressed; every row takes taps. An empty view, when set, shows while the adapter has no rows.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A tap with the touch point inside the row. */
    public interface OnItemClickListenerExtended {
        void onItemClick(View view, int position, float x, float y);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /** An adapter whose rows say whether they show as pressed. */
    public abstract static class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener onItemClickListener;
    private OnItemClickListenerExtended onItemClickListenerExtended;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;
    /**
     * The row that the current touch may click; null means no click is pending.
     */
    private View pressedChild;
    private int glowColor;
    private int topGlowOffset;
    private int bottomGlowOffset;
    private boolean instantClick;
    private boolean selectorEnabled = true;
    private final GestureDetector detector;
    /** False: the list does not scroll, taps on rows still count. */
    public boolean scrollEnabled = true;

    /**
     * Only the callbacks that can change the row count are overridden, so each change of count
     * updates the empty view.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /** Whether rows animate when they are added, moved or removed. */
    public void setItemAnimationsEnabled(boolean enabled) {
        // A null animator makes row changes jump without animation.
        setItemAnimator(enabled ? new androidx.recyclerview.widget.DefaultItemAnimator() : null);
    }

    public RecyclerListView(Context context) {
        this(context, null, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs, Theme.ResourcesProvider resourcesProvider) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                pressedChild = findEnabledChildUnder(e.getX(), e.getY());
                // The row is recorded even when it is not shown as pressed, so taps on rows that
                // the adapter does not enable still click.
                if (pressedChild != null && selectorEnabled && isEnabled(getChildViewHolder(pressedChild))) {
                    pressedChild.setPressed(true);
                }
                return pressedChild != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = pressedChild;
                // The field is cleared before the click runs, so a listener that starts a new
                // touch or calls `cancelClickCheck` finds no leftover row.
                pressedChild = null;
                if (child != null) {
                    child.setPressed(false);
                    // Coordinates become row-local, so a tap at x = 150 on a row whose left edge
                    // is 100 gives x = 50.
                    onChildClick(child, e.getX() - child.getLeft(), e.getY() - child.getTop());
                }
                return child != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = pressedChild;
                if (child != null && onItemLongClickListener != null) {
                    int position = getChildAdapterPosition(child);
                    // Only a long press that the listener reports as handled clears the row and
                    // gives haptic feedback, so the rest of that touch has no row to act on.
                    if (position != NO_POSITION && onItemLongClickListener.onItemLongClick(child, position)) {
                        pressedChild = null;
                        child.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    }
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                handleTouch(e);
                // Returning false only observes the touch, so RecyclerView keeps scrolling and the
                // children still get their events.
                return false;
            }
        });
    }

    private void handleTouch(MotionEvent e) {
        // A touch during a scroll or fling stops that motion, so any pending row is dropped
        // instead of clicked.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            detector.onTouchEvent(e);
        } else {
            cancelClickCheck();
        }
        // The pressed look is cleared at the end of every touch, even when no tap fired because
        // the finger moved away.
        if (pressedChild != null && (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            pressedChild.setPressed(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With scrolling off, the RecyclerView implementation is skipped entirely, so no drag can
        // start; the event still reaches the tap logic.
        if (!scrollEnabled) {
            handleTouch(e);
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!scrollEnabled) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The down event was already handled while it was being intercepted. Here it only
                // claims the rest of the touch when a row is under the finger, and later events
                // then go to `handleTouch`.
                return pressedChild != null;
            }
            handleTouch(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    /** Whether a pressed row shows as pressed. */
    public void setSelectorEnabled(boolean value) {
        selectorEnabled = value;
    }

    /** Whether a press on the child may select it (subclasses may refuse some children). */
    protected boolean allowSelectChild(View child) {
        return true;
    }

    /** Where a subclass hears that a focused child asks to be scrolled on screen. */
    protected void requestChildOnScreen(View child, View focused) {
    }

    private View findEnabledChildUnder(float x, float y) {
        View child = findChildViewUnder(x, y);
        if (child == null) {
            return null;
        }
        // A subclass that refuses the child leaves no row recorded, so the touch neither presses
        // nor clicks anything.
        if (!allowSelectChild(child)) {
            return null;
        }
        return getChildViewHolder(child) != null ? child : null;
    }

    /** Whether the SelectionAdapter lets the row show as pressed (a row it leaves out still takes taps). */
    private boolean isEnabled(ViewHolder holder) {
        // An adapter that is not a SelectionAdapter lets every row show as pressed.
        return !(getAdapter() instanceof SelectionAdapter) || ((SelectionAdapter) getAdapter()).isEnabled(holder);
    }

    private void onChildClick(View child, float x, float y) {
        int position = getChildAdapterPosition(child);
        // A row that is being removed or is not yet bound has no adapter position, so the click is
        // skipped.
        if (position == NO_POSITION) {
            return;
        }
        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        // The plain listener wins, and the extended listener is called only when no plain listener
        // is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(child, position);
        } else if (onItemClickListenerExtended != null) {
            onItemClickListenerExtended.onItemClick(child, position, x, y);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListenerExtended listener) {
        onItemClickListenerExtended = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Forgets the row being pressed, so the touch in progress clicks nothing. */
    public void cancelClickCheck() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
        }
        pressedChild = null;
    }

    public void setInstantClick(boolean value) {
        instantClick = value;
    }

    public void setGlowColor(int color) {
        glowColor = color;
    }

    public void setTopGlowOffset(int offset) {
        topGlowOffset = offset;
    }

    public void setBottomGlowOffset(int offset) {
        bottomGlowOffset = offset;
    }

    /** Redraws every row. */
    public void invalidateViews() {
        // Only attached rows are redrawn; nothing is rebound.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves to the new adapter, so changes in the old adapter no longer touch the
        // empty view.
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // The check runs at once because the new adapter may already be empty, or may be null.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        // No adapter counts as empty. With 0 rows the empty view becomes VISIBLE and the list
        // INVISIBLE, which keeps its layout space.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    private boolean refreshEnabled = true;

    /** Whether the list's data may be refreshed (turned off while a dragged item settles). */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }
}
