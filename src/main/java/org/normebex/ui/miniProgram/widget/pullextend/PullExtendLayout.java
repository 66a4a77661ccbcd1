package org.normebex.ui.miniProgram.widget.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that a pull reveals: the subclass makes its header view, which is added here, and
 * follows the pull through onOffsetChanged (negative offsets, down to -getMaxOffset()).
 * expand() pulls it fully open, collapse() puts it back.
 */
public abstract class PullExtendLayout extends FrameLayout {

    private boolean expanded;

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = createHeaderView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initHeaderViews(header);
    }

    public void expand() {
        onPullStart();
        onOffsetChanged(-getMaxOffset());
        onPullEnd();
        expanded = true;
    }

    public void collapse() {
        if (!expanded) {
            onPullCancel();
            return;
        }
        expanded = false;
        onOffsetChanged(0);
        onReset();
    }

    public boolean isExpanded() {
        return expanded;
    }

    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    protected abstract void initHeaderViews(View headerView);

    protected abstract void onRefreshStart();

    protected abstract void onRefreshEnd();

    protected abstract void onPullStart();

    protected abstract void onPullEnd();

    protected abstract void onPullCancel();

    protected abstract void onReset();

    protected abstract int getMaxOffset();

    protected abstract int getTriggerOffset();

    protected abstract void onOffsetChanged(int offset);
}
