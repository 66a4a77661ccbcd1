package org.normebex.ui;

/**
 * What a ForwardingClickListener hands its clicks to.
 */
public interface ClickTarget {
    void handleClick();
}
