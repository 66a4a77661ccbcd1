package org.normebex.ui;

/** Events of a profile screen; a screen that takes them is a Listener. */
public final class ProfileEvents {
    private ProfileEvents() {
    }

    public interface Listener {
    }
}
