/*
 * Builds a bottom message for a fragment and times its removal. Factory, reached through of, fills
 * a MessageLayout with a circle icon and the text and wraps it with make. show adds the wrapping
 * container to the fragment's parent layout and schedules hideRunnable after the duration. hide
 * cancels that run and takes the container out. A bulletin is in at most one place, since show
 * does nothing while the container has a parent.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

/**
 * A short message that slides in at the bottom of a screen and goes away by itself.
 */
public class Bulletin {

    /**
     * Delays given to the scheduled hide in show.
     */
    public static final int DURATION_SHORT = 1500;
    public static final int DURATION_LONG = 2750;

    /** The look of a bulletin: an icon and a text on a rounded background. */
    public static class MessageLayout extends FrameLayout {

        public final ImageView iconView;
        public final TextView textView;

        public MessageLayout(Context context, Theme.ResourcesProvider resourcesProvider) {
            super(context);
            setLayoutBackground(0xe6222222);
            setMinimumHeight(AndroidUtilities.dp(48));
            iconView = new ImageView(context);
            // The text's left margin of 52 is the icon's 12 margin plus its 28 width plus a 12
            // gap.
            addView(iconView, LayoutHelper.createFrame(28, 28, Gravity.START | Gravity.CENTER_VERTICAL, 12, 0, 0, 0));
            textView = new TextView(context);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Keeps the bulletin one text line high.
            textView.setSingleLine(true);
            addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 52, 8, 12, 8));
        }

        public void setLayoutBackground(int color) {
            setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), color));
        }
    }

    /** Makes bulletins for a screen. */
    public static class Factory {
        private final BaseFragment fragment;

        /**
         * Package-private, so callers outside the package go through of.
         */
        Factory(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public Bulletin createSimpleBulletin(int iconRawRes, CharSequence text) {
            MessageLayout layout = new MessageLayout(fragment.getContext(), fragment.getResourceProvider());
            layout.iconView.setImageDrawable(Theme.createCircleDrawable(AndroidUtilities.dp(20), Theme.getColor(Theme.key_featuredStickers_addButton)));
            layout.textView.setText(text);
            return make(fragment, layout, DURATION_LONG);
        }
    }

    public static Factory of(BaseFragment fragment) {
        return new Factory(fragment);
    }

    public static Bulletin make(BaseFragment fragment, MessageLayout layout, int duration) {
        return new Bulletin(fragment, layout, duration);
    }

    private final BaseFragment fragment;
    private final MessageLayout layout;
    private final int duration;
    private final FrameLayout container;
    /**
     * One Runnable instance is kept so that hide can cancel exactly the run that show scheduled.
     */
    private final Runnable hideRunnable = this::hide;

    private Bulletin(BaseFragment fragment, MessageLayout layout, int duration) {
        this.fragment = fragment;
        this.layout = layout;
        this.duration = duration;
        // The container carries the params and margins inside the host, leaving the layout itself
        // full width within it.
        container = new FrameLayout(layout.getContext());
        container.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Adds the bulletin at the bottom of the screen's stack and removes it after its duration. */
    public Bulletin show() {
        ViewGroup host = fragment.getParentLayout();
        // Without a parent layout, or when already showing, show returns this unchanged, so a
        // chained call still works.
        if (host == null || container.getParent() != null) {
            return this;
        }
        host.addView(container, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 8, 0, 8, 8));
        AndroidUtilities.runOnUIThread(hideRunnable, duration);
        return this;
    }

    public void hide() {
        // Cancelled first, so a manual hide leaves no pending run that could remove a later
        // showing early.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        // When the bulletin is not showing, hide only cancels.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
