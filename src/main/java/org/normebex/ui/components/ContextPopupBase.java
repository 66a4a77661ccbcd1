/*
 * Builds a popup menu shell around an ActionBarPopupWindow whose items a subclass adds through
 * populateLayout and removes again through clearContent. The constructor sets a touch listener and
 * a key listener on the layout, so a release outside the layout's hit rect or a first Back press
 * dismisses the window. Each dismissal ends in the dismiss listener, which calls clearContent and
 * clears the shown flag. show marks the popup shown before anchoring it below the given view.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.Theme;

import w260fk.n922gf.e19tb.df20c.R;

public abstract class ContextPopupBase {
    ActionBarPopupWindow.ActionBarPopupWindowLayout layout;
    ActionBarPopupWindow popupWindow;
    boolean shown;

    public ContextPopupBase(Context context, Theme.ResourcesProvider provider, boolean containsSwipeBack) {
        layout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(context, R.drawable.popup_fixed_alert2, provider, containsSwipeBack ? 1 : 0);
        layout.setFitItems(false);
        final ContextPopupBase t = this;
        layout.setOnTouchListener((v, e) -> t.handleOutsideTouch(v, e));
        layout.setDispatchKeyEventListener(e -> t.handleBackKey(e));
        // populateLayout runs inside this base constructor, before any subclass field
        // initializers, so implementations can rely only on state that exists at that point.
        populateLayout(layout);

        // The -2 sizes are WRAP_CONTENT, so the window takes whatever size the populated layout
        // measures to.
        popupWindow = new ActionBarPopupWindow(layout, -2, -2);
        popupWindow.setAnimationEnabled(false);
        popupWindow.setAnimationStyle(R.style.PopupContextAnimation2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setInputMethodMode(ActionBarPopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setOnDismissListener(() -> t.onDismissed());
    }

    private boolean handleOutsideTouch(View view, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            PopupWindow window = this.popupWindow;
            if (window != null && window.isShowing()) {
                Rect rect = AndroidUtilities.tempRect;
                view.getHitRect(rect);
                // Touch coordinates are local to the layout and are compared with its hit rect;
                // returning false below lets the event still reach the child items.
                if (!rect.contains((int) e.getX(), (int) e.getY())) {
                    this.popupWindow.dismiss();
                }
            }
        }
        return false;
    }

    private void handleBackKey(KeyEvent keyEvent) {
        // A repeat count of zero reacts only to the first event of a held Back key.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            PopupWindow window = this.popupWindow;
            if (window != null && window.isShowing()) {
                this.popupWindow.dismiss();
            }
        }
    }

    private void onDismissed() {
        clearContent();
        // Reset here rather than in dismiss so that outside touches and the Back key also clear
        // it.
        shown = false;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    public boolean isRootLayout() {
        return layout.getCurrentForegroundIndex() == 0;
    }

    public boolean isShown() {
        return shown;
    }

    public void show(View anchorView, int x, int y) {
        this.shown = true;

        this.popupWindow.showAsDropDown(anchorView, x, y);
    }


    protected abstract void populateLayout(ActionBarPopupWindow.ActionBarPopupWindowLayout layout1);

    protected abstract void clearContent();

}
