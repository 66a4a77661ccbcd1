package org.normebex.messenger;

/** Whether the app watches its foreground/background changes (the call screen turns it off while open). */
public class AppStateMonitor {
    private static final AppStateMonitor instance = new AppStateMonitor();
    private volatile boolean enabled = true;

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
