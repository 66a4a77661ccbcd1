/*
 * Wraps PopupWindow with a close listener and provides the content layout for popup menus.
 * ActionBarPopupWindowLayout puts a vertical LinearLayout inside a ScrollView on a rounded
 * background. Its add, get and clear methods go to that inner column, so items scroll once they
 * are taller than the popup. With flag bit 1 the ScrollView sits in a PopupSwipeBackLayout: the
 * column is page 0, and addViewToSwipeBack appends hidden pages that openPage shows one at a time.
 * Key events reach an optional listener before normal dispatch.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

/**
 * A popup menu window. Its ActionBarPopupWindowLayout holds the items in a column; with swipe-back
 * it also holds further pages (addViewToSwipeBack) that open over the items.
 */
public class ActionBarPopupWindow extends PopupWindow {

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnDispatchKeyEventListener {
        void onDispatchKeyEvent(KeyEvent keyEvent);
    }

    private OnCloseListener onCloseListener;

    public ActionBarPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // Dismissal is reported through onCloseListener. The listener may be set, replaced or left
        // null at any time, but a later setOnDismissListener call would replace this bridge.
        super.setOnDismissListener(() -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setAnimationEnabled(boolean value) {
        // -1 selects the platform's default popup animation and 0 turns animation off.
        setAnimationStyle(value ? -1 : 0);
    }

    public void setPauseNotifications(boolean value) {
    }

    public void startAnimation() {
    }

    public void dimBehind() {
    }

    /** The pages of a popup: page 0 is the item list, a later page opens over it. */
    public static class PopupSwipeBackLayout extends FrameLayout {

        /**
         * Index of the page on show; 0 until openPage runs.
         */
        int currentForeground;

        public PopupSwipeBackLayout(Context context) {
            super(context);
        }

        /**
         * Shows only the child at index and sets the rest to GONE. An index outside the children
         * hides every page, the item list included.
         */
        public void openPage(int index) {
            currentForeground = index;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            }
        }

        public void closeForeground() {
            openPage(0);
        }

        public void closeForeground(boolean animated) {
            closeForeground();
        }
    }

    public static class ActionBarPopupWindowLayout extends FrameLayout {

        private final LinearLayout linearLayout;
        private PopupSwipeBackLayout swipeBackLayout;
        private OnDispatchKeyEventListener dispatchKeyEventListener;
        private boolean fitItems;

        public ActionBarPopupWindowLayout(Context context) {
            this(context, 0, null, 0);
        }

        public ActionBarPopupWindowLayout(Context context, Theme.ResourcesProvider resourcesProvider) {
            this(context, 0, resourcesProvider, 0);
        }

        public ActionBarPopupWindowLayout(Context context, int backgroundRes, Theme.ResourcesProvider resourcesProvider) {
            this(context, backgroundRes, resourcesProvider, 0);
        }

        public ActionBarPopupWindowLayout(Context context, int backgroundRes, Theme.ResourcesProvider resourcesProvider, int flags) {
            super(context);
            Drawable background = null;
            if (backgroundRes != 0) {
                try {
                    background = ContextCompat.getDrawable(context, backgroundRes);
                } catch (RuntimeException ignore) {
                }
            }
            // Falls back to a rounded rectangle in the submenu background colour when no resource
            // id is given or loading it throws. A loaded drawable is mutated so changes to it stay
            // in this popup.
            setBackground(background != null ? background.mutate()
                    : Theme.createRoundRectDrawable(Theme.dp(6), Theme.getColor("actionBarDefaultSubmenuBackground", resourcesProvider)));
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(linearLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only bit 1 of flags is read here; it turns on the pages.
            if ((flags & 1) != 0) {
                swipeBackLayout = new PopupSwipeBackLayout(context);
                // The scroll view goes in first, so the item list is page 0 of the swipe-back
                // layout.
                swipeBackLayout.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                super.addView(swipeBackLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                super.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void addView(View child) {
            // A plain addView(child) lands in the item column, not in this frame; the constructor
            // uses super.addView to place the frame's own children.
            linearLayout.addView(child);
        }

        public void addItem(View child, ViewGroup.LayoutParams params) {
            linearLayout.addView(child, params);
        }

        public void addCustomView(View child, ViewGroup.LayoutParams params) {
            linearLayout.addView(child, params);
        }

        public View getItemAt(int index) {
            return linearLayout.getChildAt(index);
        }

        public void clearItems() {
            linearLayout.removeAllViews();
        }

        public void removeInnerViews() {
            linearLayout.removeAllViews();
        }

        public void setFitItems(boolean value) {
            fitItems = value;
        }

        public PopupSwipeBackLayout getSwipeBack() {
            return swipeBackLayout;
        }

        public PopupSwipeBackLayout getPager() {
            return swipeBackLayout;
        }

        /** Adds a page that can open over the items; returns its index. */
        public int addViewToSwipeBack(View view) {
            if (swipeBackLayout == null) {
                return -1;
            }
            // Hidden until openPage selects its index.
            view.setVisibility(GONE);
            swipeBackLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Indices count the item list as page 0, so the first added page gets 1. Without flag
            // bit 1 there are no pages and the result is -1.
            return swipeBackLayout.getChildCount() - 1;
        }

        public int getCurrentForegroundIndex() {
            // 0 without pages, where the item list is the only thing shown.
            return swipeBackLayout != null ? swipeBackLayout.currentForeground : 0;
        }

        public void setDispatchKeyEventListener(OnDispatchKeyEventListener listener) {
            dispatchKeyEventListener = listener;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (dispatchKeyEventListener != null) {
                dispatchKeyEventListener.onDispatchKeyEvent(event);
            }
            // The listener only observes: the event still goes through normal dispatch, and that
            // result is returned.
            return super.dispatchKeyEvent(event);
        }
    }
}
