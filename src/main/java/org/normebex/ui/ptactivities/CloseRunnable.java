/*
 * Finishes the QR login fragment, reached through listener and runnable; scheduled 500 ms after
 * the login result toast.
 */
package org.normebex.ui.ptactivities;

class CloseRunnable implements Runnable {
    final LoginResultListener listener;

    CloseRunnable(final LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.runnable.fragment.finishFragment();
    }
}
