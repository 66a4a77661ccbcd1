/*
 * Shows a Dialog whose content frame sits at the bottom of a full-window root that may be dimmed.
 * onCreate builds that content once, from whatever the setters or the Builder stored earlier: a
 * title, item rows and a custom view, stacked in that order. Subclasses shape measuring, layout,
 * touch interception, height and dimming through protected hooks that the frame and onCreate call.
 * show, cancel and dismiss pass lifecycle events to an optional delegate, and dismiss then runs a
 * one-shot hide action. Because the content is built in onCreate, set the title, items, custom
 * view, paddings and dimming before the sheet is first shown.
 */
package org.normebex.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A sheet that rises from the bottom of the screen over a dimmed background. It holds a custom view
 * (containerView is its frame) or a list of items.
 */
public class BottomSheet extends Dialog {

    /** Told about the sheet opening and closing; canDismiss may keep it open. */
    public interface BottomSheetDelegate {
        /**
         * Returning false makes dismiss return at once: the sheet stays open, the dismissed flag
         * is not set, and neither onClosed, onDismiss nor the hide action runs.
         */
        default boolean canDismiss() {
            return true;
        }

        default void onOpenAnimationStart() {
        }

        default void onOpenAnimationEnd() {
        }

        default void onClosed() {
        }

        /**
         * show calls this right after the window appears, then onOpenAnimationStart and
         * onOpenAnimationEnd one after another in the same call.
         */
        default void onShow() {
        }

        /** The sheet was closed by back or an outside touch. */
        default void onCancel() {
        }

        /** The sheet is gone (after onClosed). */
        default void onDismiss() {
        }
    }

    /** An action run when the sheet is hidden. */
    public abstract static class MenuAction {
        /**
         * Runs at most once for each setOnHideListener call, because dismiss clears the stored
         * action before calling this.
         */
        public abstract void sendQuickReply();
    }

    /**
     * The rounded frame is created in the constructor, so callers can reach it before onCreate;
     * onCreate then adds the built content and pins the frame to the bottom of the root.
     */
    public ViewGroup containerView;

    /**
     * Stores the color and rebuilds the frame background at once; onCreate reuses the stored color
     * when it sets the background again.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        containerView.setBackground(Theme.createRoundRectDrawable(Theme.dp(12), 0, backgroundColor));
    }

    public ViewGroup getContainer() {
        return containerView;
    }
    /**
     * Half-transparent black that becomes the root background when dimming is on; onCreate clears
     * the window's own dim flag, so this drawable is the only dimming.
     */
    public ColorDrawable backDrawable = new ColorDrawable(0x80000000);
    public boolean fullWidth;
    protected View customView;
    private CharSequence title;
    private CharSequence[] items;
    private OnClickListener itemsListener;
    private boolean applyTopPadding = true;
    private boolean applyBottomPadding = true;
    private boolean canDismissWithSwipe = true;
    private boolean dimBehind = true;
    /**
     * Set by dismiss and reset by show, so repeated dismiss calls close the sheet and notify
     * listeners only once per showing.
     */
    private boolean dismissed;
    /**
     * These two mirror the Dialog settings so that the root's click handler can check them itself.
     */
    private boolean cancelOnTouchOutside = true;
    private boolean cancelable = true;
    private BottomSheetDelegate delegate;
    private MenuAction onHideListener;
    private int backgroundColor;

    /**
     * The theme's dialog background color is the default; the Builder may replace it before
     * onCreate applies it.
     */
    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        backgroundColor = Theme.getColor("dialogBackground");
        containerView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Each visible child goes to onMeasureChild first, and only when that hook returns
                // false is it measured with margins here; super.onMeasure then measures the
                // children again and sets the frame's own size.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE && !onMeasureChild(child, widthMeasureSpec, heightMeasureSpec)) {
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
                // A subclass that returns true from its hook takes the gesture away from the
                // children; otherwise the FrameLayout's usual rule decides.
                return BottomSheet.this.onInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // Each child is passed with its final bounds only after FrameLayout has placed all
                // of them; the hook's return value is ignored here, so a subclass moves views
                // itself.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    onLayoutChild(child, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The constructor never sets a background, so the theme color, or the one stored by the
        // Builder, takes effect here. Top and bottom padding are 8dp each unless turned off.
        containerView.setBackground(Theme.createRoundRectDrawable(Theme.dp(12), 0, backgroundColor));
        containerView.setPadding(0, applyTopPadding ? Theme.dp(8) : 0, 0, applyBottomPadding ? Theme.dp(8) : 0);
        // The vertical wrapper is built only when there is a title, items or a custom view;
        // otherwise the frame keeps only the children added to it directly.
        if (customView != null || items != null || title != null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
                titleView.setPadding(Theme.dp(16), Theme.dp(8), Theme.dp(16), Theme.dp(8));
                content.addView(titleView);
            }
            if (items != null) {
                // Tapping a row first passes which to the listener and then calls dismiss, so the
                // listener runs while the sheet is still showing and the delegate can still veto
                // the close.
                AlertDialog.addItemRows(content, items, Gravity.CENTER_VERTICAL, Theme.dp(16), which -> {
                    if (itemsListener != null) {
                        itemsListener.onClick(this, which);
                    }
                    dismiss();
                });
            }
            if (customView != null) {
                // Detaches the view from any earlier parent; adding a view that still has a parent
                // throws IllegalStateException.
                AndroidUtilities.removeFromParent(customView);
                content.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            containerView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout root = new FrameLayout(context);
        // Dims only when both the subclass hook and the dimBehind setting allow it.
        root.setBackground(isDimmingEnabled() && dimBehind ? backDrawable : null);
        // A tap on the root cancels the sheet only if the swipe hook, the swipe setting,
        // cancelable and cancel-on-outside-touch all allow it. The frame is made clickable, so
        // taps on it are consumed and never reach this handler.
        root.setOnClickListener(v -> {
            if (canSwipeToDismiss() && canDismissWithSwipe && cancelable && cancelOnTouchOutside) {
                cancel();
            }
        });
        containerView.setClickable(true);
        // Gravity.BOTTOM pins the frame to the screen bottom; fillsScreen switches its height from
        // wrapping the content to filling the screen.
        root.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fillsScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // With a transparent, full-size window and the platform dim removed, the root's
            // drawable supplies all the dimming and the root receives touches across the whole
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing the flag lets a sheet that was dismissed before be dismissed again after it is
        // shown anew.
        dismissed = false;
        if (delegate != null) {
            delegate.onShow();
            delegate.onOpenAnimationStart();
            delegate.onOpenAnimationEnd();
        }
    }

    @Override
    public void cancel() {
        // onCancel is called before super.cancel, which goes on to Dialog dismissal through
        // dismiss, so onCancel comes before onClosed and onDismiss.
        if (delegate != null) {
            delegate.onCancel();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        // The veto is checked before the dismissed flag, so a refused dismiss leaves the sheet
        // open and can be tried again later.
        if (delegate != null && !delegate.canDismiss()) {
            return;
        }
        if (dismissed) {
            return;
        }
        dismissed = true;
        super.dismiss();
        if (delegate != null) {
            delegate.onClosed();
            delegate.onDismiss();
        }
        if (onHideListener != null) {
            // The action is cleared before it runs, so it fires once for each setOnHideListener
            // call even across later show and dismiss cycles.
            MenuAction action = onHideListener;
            onHideListener = null;
            action.sendQuickReply();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Turning outside-cancel on also forces cancelable on, which matches Dialog's own rule;
        // turning it off leaves cancelable as it was.
        super.setCanceledOnTouchOutside(cancel);
        cancelOnTouchOutside = cancel;
        if (cancel) {
            cancelable = true;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public ViewGroup getSheetContainer() {
        return containerView;
    }

    public void setTitle(CharSequence value) {
        title = value;
    }

    public void setItems(CharSequence[] values, OnClickListener listener) {
        items = values;
        itemsListener = listener;
    }

    public void setApplyTopPadding(boolean value) {
        applyTopPadding = value;
    }

    public void setApplyBottomPadding(boolean value) {
        applyBottomPadding = value;
    }

    public void setFullWidth(boolean value) {
        fullWidth = value;
    }

    public void setCanDismissWithSwipe(boolean value) {
        canDismissWithSwipe = value;
    }

    public void setDimBehind(boolean value) {
        dimBehind = value;
    }

    /**
     * Has the same effect as setDimBehind.
     */
    public void setDimmed(boolean value) {
        dimBehind = value;
    }

    public void setShowOnTop(boolean value) {
        Window window = getWindow();
        // Only true changes the window type, and only when a window exists; false leaves the
        // current type in place.
        if (value && window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
    }

    public void setShowHandle(boolean value) {
    }

    public void setAllowCustomAnimation(boolean value) {
    }

    public void setDelegate(BottomSheetDelegate value) {
        delegate = value;
    }

    /** The action to run once the sheet is hidden. */
    public void setOnHideListener(MenuAction action) {
        onHideListener = action;
    }

    public void onTabChanged(int id) {
    }

    /** Lets a sheet take the touches on its content first. */
    protected boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        return false;
    }

    /**
     * Return true to take over measuring the child; the frame then skips measureChildWithMargins
     * for it.
     */
    protected boolean onMeasureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        return false;
    }

    protected boolean onLayoutChild(View child, int left, int top, int right, int bottom) {
        return false;
    }

    /**
     * Returning true makes the frame fill the screen's height instead of wrapping its content;
     * onCreate reads this once.
     */
    protected boolean fillsScreen() {
        return false;
    }

    protected boolean isDimmingEnabled() {
        return true;
    }

    /**
     * Returning false stops taps on the root from cancelling the sheet.
     */
    protected boolean canSwipeToDismiss() {
        return true;
    }

    /** Builds a sheet: a custom view or items, with the paddings chosen. */
    public static class Builder {

        /**
         * The sheet is created at once and each setter writes straight to it, so create and show
         * return the same instance.
         */
        protected final BottomSheet bottomSheet;

        public Builder(Context context, boolean needFocus) {
            bottomSheet = new BottomSheet(context, needFocus);
        }

        public Builder(Context context, boolean needFocus, int backgroundColor) {
            this(context, needFocus);
            // Written straight to the field without rebuilding the background; onCreate applies
            // the color later.
            bottomSheet.backgroundColor = backgroundColor;
        }

        public Builder setCustomView(View view) {
            bottomSheet.setCustomView(view);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            bottomSheet.setTitle(title);
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            bottomSheet.setItems(items, listener);
            return this;
        }

        /** The items; type is the caller's list kind and does not change the look. */
        public Builder setItems(int type, CharSequence[] items, OnClickListener listener) {
            return setItems(items, listener);
        }

        public Builder setApplyTopPadding(boolean value) {
            bottomSheet.setApplyTopPadding(value);
            return this;
        }

        public Builder setApplyBottomPadding(boolean value) {
            bottomSheet.setApplyBottomPadding(value);
            return this;
        }

        public Builder setCanDismissWithSwipe(boolean value) {
            bottomSheet.setCanDismissWithSwipe(value);
            return this;
        }

        public Builder setDimBehind(boolean value) {
            bottomSheet.setDimBehind(value);
            return this;
        }

        public Builder setCancelable(boolean value) {
            bottomSheet.setCancelable(value);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            bottomSheet.setCanceledOnTouchOutside(value);
            return this;
        }

        public Builder setFullWidth(boolean value) {
            bottomSheet.fullWidth = value;
            return this;
        }

        public Builder setUseHardwareLayer(boolean value) {
            return this;
        }

        public BottomSheet create() {
            return bottomSheet;
        }

        /**
         * The first show runs onCreate, which builds the content from everything set up to that
         * point.
         */
        public BottomSheet show() {
            bottomSheet.show();
            return bottomSheet;
        }
    }

    /** The Builder under the name the alert-style callers use. */
    public static class AlertDialogBuilder extends Builder {
        public AlertDialogBuilder(Context context, boolean needFocus) {
            super(context, needFocus);
        }

        @Override
        public AlertDialogBuilder setCustomView(View view) {
            super.setCustomView(view);
            return this;
        }
    }
}
