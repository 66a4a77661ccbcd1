/*
 * Recording clock tick. Each run adds one to the fragment's elapsedSeconds, updates the timer text
 * and reposts the fragment's timerRunnable. The chain ends when resetRecordingState nulls that
 * field or when the time limit stops the recording.
 */
package org.normebex.ui.moment.ui;

import android.annotation.SuppressLint;

import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.components.ShutterButton;

class TimerTick implements Runnable {
    final ShutterListener shutterListener;

    TimerTick(ShutterListener shutterListener) {
        this.shutterListener = shutterListener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void run() {
        // resetRecordingState nulls timerRunnable, so a tick already posted ends the chain here.
        if (shutterListener.fragment.timerRunnable == null) {
            return;
        }

        shutterListener.fragment.elapsedSeconds++;

        int delay = 1000;
        // From the 60th second on, ticks are scheduled every 900 ms instead of 1000.
        if (shutterListener.fragment.elapsedSeconds < 60) {
            delay = 1000;
        } else {
            delay = 900;
        }

        // Recording stops on its own once the 60 second limit is passed
        if (shutterListener.fragment.elapsedSeconds > 60
                && shutterListener.fragment.shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
            // Marked stopping like a manual stop, so taps are ignored until the viewer closes;
            // e.g. the tick that raises elapsedSeconds to 61 lands here.
            shutterListener.fragment.stopping = true;

            shutterListener.fragment.timerView.setText("00:60");
            shutterListener.fragment.resetRecordingState();

            CameraController.getInstance().stopVideoRecording(shutterListener.fragment.cameraView.getCameraSession(), false);
            shutterListener.fragment.shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
            return;
        }

        // The minutes stay 00; seconds are padded to two digits, e.g. 7 shows 00:07 and 42 shows
        // 00:42.
        shutterListener.fragment.timerView.setText("00:" + (shutterListener.fragment.elapsedSeconds < 10 ? "0" + shutterListener.fragment.elapsedSeconds : "" + shutterListener.fragment.elapsedSeconds));

        // Reposts the fragment's current timerRunnable rather than this object.
        AndroidUtilities.runOnUIThreadDelayed(shutterListener.fragment.timerRunnable, delay);
    }
}
