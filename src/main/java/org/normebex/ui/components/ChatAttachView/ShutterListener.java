/*
 * Shutter-button delegate that turns taps and long presses into captures on its CameraAlert, whose
 * fields it reads and writes directly. A tap while recording stops the video; otherwise it takes a
 * photo that ExifOrientationTask opens in the viewer. A long press checks the audio permission and
 * starts a recording, with a once-a-second timer and the result, with its thumbnail, handled by
 * onPhotoCaptured. The stopping flag, set by a tap or by the time limit, is cleared by the viewer
 * listeners or by the failure paths.
 */
package org.normebex.ui.components.ChatAttachView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.ArrayList;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.camera.CameraController;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ShutterButton;

class ShutterListener implements ShutterButton.ShutterButtonDelegate {
    final CameraAlert alert;
    /**
     * The fragment given at construction; unlike alert.parentFragment it is not cleared by
     * releaseCamera, and it is the one used for the orientation lock.
     */
    final BaseFragment parentFragment;

    ShutterListener(final CameraAlert alert, final BaseFragment parentFragment) {
        this.alert = alert;
        this.parentFragment = parentFragment;
    }

    /**
     * One timer tick: returns once timerRunnable was cleared, otherwise counts a second, shows it
     * as mm:ss (75 s gives 01:15) and either stops at the limit or schedules the next tick in 1000
     * ms.
     */
    private void updateTimer() {
        if (alert.timerRunnable == null) {
            return;
        }
        alert.recordedSeconds++;
        alert.timerText.setText(String.format("%02d:%02d", alert.recordedSeconds / 60, alert.recordedSeconds % 60));

        if (alert.maxVideoSeconds != -1) {
            if (alert.recordedSeconds >= alert.maxVideoSeconds) {
                // Reaching maxVideoSeconds stops the recording through the same steps as a shutter
                // tap.
                alert.stopping = true;
                alert.cancelTimer();
                CameraController.getInstance().stopVideoRecording(alert.cameraView.getCameraSession(), false);
                alert.shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
            }
            else {
                AndroidUtilities.runOnUIThreadDelayed(alert.timerRunnable, 1000);
            }
        }
        else {
            AndroidUtilities.runOnUIThreadDelayed(alert.timerRunnable, 1000);
        }
    }

    /**
     * Result callback of recordVideo: opens the viewer on the recorded file with its thumbnail.
     */
    private void onPhotoCaptured(Bitmap bitmap) {
        if (alert.outputFile == null || alert.parentFragment == null) {
            return;
        }
        // The recording failed (no thumb): no viewer opens, and the shutter works again.
        if (bitmap == null) {
            alert.stopping = false;
            return;
        }
        PhotoViewer.getInstance().setParentActivity(alert.parentFragment.getParentActivity());
        if (alert.momentMode) {
            // Moment mode prepares the viewer for video and switches it into video mode.
            PhotoViewer.getInstance().prepareForVideo();
            PhotoViewer.getInstance().setMomentMode(true);
            PhotoViewer.getInstance().setVideoMode(true);
        }
        alert.pendingMedia = new ArrayList<>();
        // Single entry with its last flag true, read back as pendingMedia.get(0) when the clip is
        // sent.
        alert.pendingMedia.add(new MediaController.MediaEntry(0, 0, 0, alert.outputFile.getAbsolutePath(), 0, true));
        PhotoViewer.getInstance().openPhotoForSelect(alert.pendingMedia, 0, 2, new CapturedPhotoListener(this, bitmap), alert.parentFragment instanceof ChatFragment2 ? (ChatFragment2) alert.parentFragment : null);
    }

    /**
     * Handed to recordVideo as a callback, so recordVideo decides when the first tick is
     * scheduled.
     */
    private void scheduleTimer() {
        AndroidUtilities.runOnUIThreadDelayed(alert.timerRunnable, 1000);
    }

    @Override
    public void onRecordingCancelled() {
        // Ignored once a stop is under way, so a recording that is being finished is not deleted.
        if (alert.stopping) {
            return;
        }
        if (alert.outputFile != null) {
            alert.outputFile.delete();
        }
        alert.cancelTimer();
        CameraController.getInstance().stopVideoRecording(alert.cameraView.getCameraSession(), true);
    }

    @SuppressLint("DefaultLocale")
	@Override
    public boolean isLongPressAllowed() {
        final boolean result;
        // A long press is refused while recording is disabled, a capture or stop is in progress,
        // or the alert has no activity or preview.
        if (!alert.canRecord || alert.stopping || alert.capturing || alert.parentFragment == null || alert.parentFragment.getParentActivity() == null || alert.cameraView == null) {
            return false;
        }
        // Missing audio permission: request it, mark the request so the next pauseCamera keeps the
        // camera, and refuse the press.
        result = alert.parentFragment.getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if (result) {
            alert.audioPermissionPending = true;
            alert.parentFragment.getParentActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 21);
            return false;
        }
        // Hides the flash and switch buttons, shows the timer at 00:00 and locks the orientation;
        // cancelTimer undoes each of these.
        for (int i = 0; i < 2; i++) {
            alert.flashButtons[i].setAlpha(0.0f);
        }
        alert.revertButton.setAlpha(0.0f);
        alert.outputFile = AndroidUtilities.generateVideoPath();
        alert.timerText.setAlpha(1.0f);
        alert.timerText.setText(String.format("%02d:%02d", 0, 0));
        alert.recordedSeconds = 0;
        alert.timerRunnable = () -> updateTimer();
        AndroidUtilities.lockOrientation(parentFragment.getParentActivity());
        CameraController.getInstance().recordVideo(alert.cameraView.getCameraSession(), alert.outputFile, (Bitmap bitmap) -> onPhotoCaptured(bitmap), () -> scheduleTimer(), false);
        alert.shutterButton.setState(ShutterButton.ShutterState.RECORDING, true);
        return true;
    }

    @Override
    public void onShutterClicked() {
        if (alert.capturing || alert.cameraView == null || alert.stopping || alert.cameraView.getCameraSession() == null) {
            return;
        }
        // Set before the capture so repeated taps are ignored until the viewer closes or the
        // capture fails.
        alert.stopping = true;
        if (alert.shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
            alert.cancelTimer();
            CameraController.getInstance().stopVideoRecording(alert.cameraView.getCameraSession(), false);
            alert.shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
        }
        else {
            alert.outputFile = AndroidUtilities.generatePicturePath();
            final boolean sameTakePictureOrientation = alert.cameraView.getCameraSession().isSameTakePictureOrientation();
            // capturing holds takePicture's result, and ExifOrientationTask clears it when it
            // runs.
            alert.capturing = CameraController.getInstance().takePicture(alert.outputFile, alert.cameraView.getCameraSession(), new ExifOrientationTask(this, sameTakePictureOrientation));
        }
    }
}
