/*
 * Start callback given to recordVideo; it schedules the fragment's current timerRunnable on the UI
 * thread one second later.
 */
package org.normebex.ui.moment.ui;

import org.normebex.messenger.AndroidUtilities;

class TimerStart implements Runnable {

    private final ShutterListener listener;

    TimerStart(ShutterListener shutterListener) {
        this.listener = shutterListener;
    }

    @Override
    public void run() {
        AndroidUtilities.runOnUIThreadDelayed(listener.fragment.timerRunnable, 1000);
    }
}
