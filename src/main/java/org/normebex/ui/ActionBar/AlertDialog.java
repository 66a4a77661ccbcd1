/*
 * Holds a dialog's content in fields set before it shows, and builds the whole view tree once in
 * onCreate. The order is title, message, progress spinner, item rows, custom view, then a
 * right-aligned button row. Button texts, listeners and views live in three-slot arrays indexed
 * through index(): 0 positive, 1 negative, 2 neutral. getButton can make a button view early so
 * callers can style it, and onCreate reuses that view. Builder wraps one AlertDialog and forwards
 * each setter to it, so create returns that same instance.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

import java.util.function.IntConsumer;

/**
 * The app's dialog: a title, a message or a custom view or a list of items, and up to three text buttons;
 * a progress style (not 0) adds a spinner.
 * A button closes the dialog after its listener runs, unless auto-dismiss is off.
 */
public class AlertDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private int messageGravity = Gravity.START;
    private View customView;
    private boolean fullWidthView;
    private CharSequence[] items;
    private OnClickListener itemsListener;
    /**
     * A null text in a slot means onCreate leaves that button out.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final OnClickListener[] buttonListeners = new OnClickListener[3];
    private final TextView[] buttonViews = new TextView[3];
    private int positiveColor;
    private int negativeColor;
    private boolean autoDismiss = true;
    private boolean dimBehind = true;
    private boolean itemStyle;
    /**
     * Non-zero adds an indeterminate spinner after the message.
     */
    private final int progressStyle;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
        positiveColor = Theme.getColor(Theme.key_dialogButton);
        negativeColor = Theme.getColor(Theme.key_dialogButton);
    }

    /** Adds a row to parent for each item, in the dialogs' item style; a tap hands its index to onTap. */
    static void addItemRows(LinearLayout parent, CharSequence[] items, int gravity, int pad, IntConsumer onTap) {
        for (int i = 0; i < items.length; i++) {
            // Each row keeps its own index in which, because a lambda cannot capture the changing
            // loop variable i.
            final int which = i;
            TextView item = new TextView(parent.getContext());
            item.setText(items[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
            item.setGravity(gravity);
            item.setPadding(pad, 0, pad, 0);
            item.setMinHeight(Theme.dp(48));
            item.setBackground(Theme.getSelectorDrawable(false));
            item.setOnClickListener(v -> onTap.accept(which));
            parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onItemTap(int which) {
        // The listener runs first and the dialog then closes whatever the listener did; with a
        // null listener a tap just closes it.
        if (itemsListener != null) {
            itemsListener.onClick(this, which);
        }
        dismiss();
    }

    private static int index(int which) {
        // Any value other than the positive and negative constants maps to slot 2, so
        // BUTTON_NEUTRAL and any unknown value share the neutral slot.
        return which == BUTTON_POSITIVE ? 0 : which == BUTTON_NEGATIVE ? 1 : 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog calls onCreate once, before the first show, so setters called after that do not
        // change the views already built.
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = Theme.dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(Theme.createRoundRectDrawable(Theme.dp(10), Theme.getColor("dialogBackground")));
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            titleView.setTypeface(titleView.getTypeface(), android.graphics.Typeface.BOLD);
            titleView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
            titleView.setPadding(pad, pad, pad, Theme.dp(8));
            root.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setGravity(messageGravity);
            messageView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
            // Top padding is given only when there is no title, because the title's own top
            // padding already spaces the dialog's top edge.
            messageView.setPadding(pad, title == null ? pad : 0, pad, Theme.dp(8));
            ScrollView scroll = new ScrollView(context);
            scroll.addView(messageView);
            // Height 0 with weight 1 gives the message the space the other rows leave, so a long
            // text scrolls instead of pushing the buttons off the dialog.
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (progressStyle != 0) {
            ProgressBar progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            root.addView(progress, new LinearLayout.LayoutParams(Theme.dp(48), Theme.dp(48)));
            ((LinearLayout.LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            progress.setPadding(0, Theme.dp(8), 0, Theme.dp(8));
        }
        if (items != null) {
            // Rows are always vertically centred; after applyItemStyle they are also centred
            // horizontally, otherwise they align to the start.
            addItemRows(root, items, Gravity.CENTER_VERTICAL | (itemStyle ? Gravity.CENTER_HORIZONTAL : Gravity.START), pad, this::onItemTap);
        }
        if (customView != null) {
            // Runs before holder.addView, which throws if the view still has a parent.
            AndroidUtilities.removeFromParent(customView);
            FrameLayout holder = new FrameLayout(context);
            if (!fullWidthView) {
                holder.setPadding(pad, 0, pad, 0);
            }
            holder.addView(customView);
            root.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(Theme.dp(8), Theme.dp(8), Theme.dp(8), Theme.dp(8));
        // With END gravity the buttons pack to the right in the order added: neutral, then
        // negative, then positive at the far right.
        for (int i : new int[]{2, 1, 0}) {
            if (buttonTexts[i] == null) {
                continue;
            }
            final int which = i == 0 ? BUTTON_POSITIVE : i == 1 ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
            // getButton returns a view a caller may already have made and coloured, so that state
            // survives into the shown dialog.
            TextView button = getButton(which);
            button.setText(buttonTexts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            button.setTypeface(button.getTypeface(), android.graphics.Typeface.BOLD);
            button.setGravity(Gravity.CENTER);
            button.setPadding(Theme.dp(12), 0, Theme.dp(12), 0);
            button.setMinHeight(Theme.dp(40));
            button.setBackground(Theme.getSelectorDrawable(false));
            final int idx = i;
            // The listener gets the platform constant in which, not the slot index. With
            // auto-dismiss off the dialog stays open, and closing it is left to the listener.
            button.setOnClickListener(v -> {
                if (buttonListeners[idx] != null) {
                    buttonListeners[idx].onClick(this, which);
                }
                if (autoDismiss) {
                    dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The row is left out when no button text was set.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the root's rounded background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 340 in Theme.dp units, capped at the screen width less 32. For example,
            // a screen 360 units wide gives min(340, 328) = 328.
            params.width = Math.min(Theme.dp(340), context.getResources().getDisplayMetrics().widthPixels - Theme.dp(32));
            if (!dimBehind) {
                // Clearing the flag leaves the screen behind the dialog undimmed.
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            window.setAttributes(params);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        title = text;
    }

    public void setMessage(CharSequence text) {
        message = text;
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
    }

    public void setView(View view) {
        customView = view;
    }

    public void setItems(CharSequence[] values, OnClickListener listener) {
        items = values;
        itemsListener = listener;
    }

    public void setButton(int which, CharSequence text, OnClickListener listener) {
        // The text and the listener share one slot. A null text makes onCreate skip the button
        // even when a listener is stored.
        buttonTexts[index(which)] = text;
        buttonListeners[index(which)] = listener;
    }

    /** The button view, made before the dialog shows so its state can be set. */
    public TextView getButton(int which) {
        int i = index(which);
        // Made once per slot. Slot 0 takes the positive colour, and slots 1 and 2 take the
        // negative colour.
        if (buttonViews[i] == null) {
            buttonViews[i] = new TextView(getContext());
            buttonViews[i].setTextColor(i == 0 ? positiveColor : negativeColor);
        }
        return buttonViews[i];
    }

    public void setButtonColors(int positive, int negative) {
        positiveColor = positive;
        negativeColor = negative;
        // Recolours the views already made; views made later read the stored colours in getButton.
        for (int i = 0; i < buttonViews.length; i++) {
            if (buttonViews[i] != null) {
                buttonViews[i].setTextColor(i == 0 ? positiveColor : negativeColor);
            }
        }
    }

    public void setAutoDismiss(boolean value) {
        autoDismiss = value;
    }

    public void setDimBehind(boolean value) {
        dimBehind = value;
    }

    public void setDismissOnTouchOutside(boolean value) {
        setCanceledOnTouchOutside(value);
    }

    public void setDismissOnOutsideTouch(boolean value) {
        setCanceledOnTouchOutside(value);
    }

    /** Items centred, as in an action list. */
    public void applyItemStyle() {
        itemStyle = true;
    }

    /** The default look: buttons in the dialog button colour, cancelable. */
    public void applyDefaults() {
        setButtonColors(Theme.getColor(Theme.key_dialogButton), Theme.getColor(Theme.key_dialogButton));
        setCancelable(true);
    }

    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int progressViewStyle) {
            dialog = new AlertDialog(context, progressViewStyle);
        }

        public Context getContext() {
            return dialog.getContext();
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            dialog.setMessageGravity(gravity);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setCustomView(View view) {
            return setView(view);
        }

        public Builder setFullWidthView(boolean value) {
            // Written to the field directly, since AlertDialog has no setter for it; like the
            // other settings it must be set before the dialog first shows.
            dialog.fullWidthView = value;
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            dialog.setItems(items, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            return setPositiveButton(text, null);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        public Builder setButtonColors(int positive, int negative) {
            dialog.setButtonColors(positive, negative);
            return this;
        }

        public TextView getPositiveButton() {
            return dialog.getButton(BUTTON_POSITIVE);
        }

        public Builder setDimBackground(boolean value) {
            dialog.setDimBehind(value);
            return this;
        }

        public Builder setDimBehind(boolean value) {
            dialog.setDimBehind(value);
            return this;
        }

        public Builder setCancelable(boolean value) {
            dialog.setCancelable(value);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            dialog.setCanceledOnTouchOutside(value);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public AlertDialog create() {
            // Returns the same instance on every call. The views are built only when the dialog
            // first shows, which runs onCreate.
            return dialog;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
