/*
 * Wraps a started HandlerThread and its Handler, so callers can post, delay and cancel runnables
 * that run one after another on that thread.
 */
package org.normebex.messenger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A named background thread that runs the runnables posted to it in order.
 */
public class DispatchQueue {

    private final HandlerThread thread;
    private final Handler handler;

    public DispatchQueue(String name) {
        thread = new HandlerThread(name);
        thread.start();
        // getLooper waits until the started thread has its looper, so the handler is bound to this
        // thread.
        handler = new Handler(thread.getLooper());
    }

    public boolean postRunnable(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postRunnable(Runnable runnable, long delay) {
        return handler.postDelayed(runnable, delay);
    }

    public void cancelRunnable(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public void recycle() {
        // quitSafely still runs messages already due but drops delayed ones; posts after this
        // return false.
        thread.quitSafely();
    }
}
