/*
 * Adapts a ClickTarget to View.OnClickListener: each click calls the target's handleClick without
 * passing on which view was clicked.
 */
package org.normebex.ui;

import android.view.View;

public final class ForwardingClickListener implements View.OnClickListener {

    public final ClickTarget target;

    public ForwardingClickListener(final ClickTarget target) {
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        target.handleClick();
    }
}
