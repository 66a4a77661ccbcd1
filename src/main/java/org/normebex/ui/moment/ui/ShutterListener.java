/*
 * Shutter button delegate that turns taps into photos and long presses into videos on the
 * fragment's camera session. A long press records to a new video file: RecordCallback handles the
 * end, and TimerStart and TimerTick run the on-screen clock. A tap while recording stops the
 * recording; any other tap takes a picture and hands the result to PhotoTakenTask. All shared
 * state lives in the fragment's package-private fields, which the helper classes reach through
 * this listener's fragment field.
 */
package org.normebex.ui.moment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.view.View;

import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ShutterButton;
import org.normebex.ui.moment.messenger.MomentController;

class ShutterListener implements ShutterButton.ShutterButtonDelegate {

    final VideoAndPictureFragment fragment;

    ShutterListener(VideoAndPictureFragment videoAndPictureFragment) {
        this.fragment = videoAndPictureFragment;
    }

    @Override
    public void onRecordingCancelled() {
        // Nothing is undone while stopping is set. Otherwise the partial file is deleted, the
        // clock and buttons are reset, and recording stops with true, where a normal stop passes
        // false.
        if (fragment.stopping) {
            return;
        }
        fragment.outputFile.delete();
        fragment.resetRecordingState();
        CameraController.getInstance().stopVideoRecording(fragment.cameraView.getCameraSession(), true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean isLongPressAllowed() {

        // Set before any check, so the viewer is marked camera-active even when the press is
        // refused.
        PhotoViewer.getInstance().setCameraActive(true);
        // Refused while a capture is ending or pending, without a camera view, when hasPhoto came
        // from the fragment's arguments, or before the camera is ready.
        if (fragment.stopping || fragment.busy || fragment.cameraView == null ||
                fragment.hasPhoto || !fragment.cameraReady) {
            return false;
        }

        // Without microphone permission the request uses code 21 and this press is refused. The
        // fragment's result handler acts only on code 17, so the user long-presses again after
        // granting.
        if (fragment.getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            fragment.getParentActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 21);
            return false;
        }

        fragment.revertButton.setAlpha(0f);
        fragment.cancelButton.setAlpha(0f);
        // Each recording gets a fresh video path; RecordCallback, the viewer callbacks and
        // onRecordingCancelled all act on this file.
        fragment.outputFile = AndroidUtilities.generateVideoPath();
        fragment.timerView.setVisibility(View.VISIBLE);
        fragment.timerView.setAlpha(1f);
        fragment.timerView.setText("00:00");
        // The clock restarts at 0, and a new TimerTick replaces timerRunnable; TimerStart, run by
        // recordVideo, schedules its first tick.
        fragment.elapsedSeconds = 0;

        fragment.timerRunnable = new TimerTick(this);

        // Orientation stays locked until resetRecordingState unlocks it.
        AndroidUtilities.lockOrientation(fragment.getParentActivity());
        MomentController.getInstance().onRecordStart();

        CameraController.getInstance().recordVideo(fragment.cameraView.getCameraSession(), fragment.outputFile, new RecordCallback(this), new TimerStart(this), false);
        fragment.shutterButton.setState(ShutterButton.ShutterState.RECORDING, true);
        return true;
    }

    @Override
    public void onShutterClicked() {
        if (fragment.busy || fragment.cameraView == null
                || fragment.stopping
                || !fragment.cameraReady) {
            return;
        }
        // Set before branching, so every later tap is ignored until the viewer's onViewerClosed clears it
        // or the picture capture does not start.
        fragment.stopping = true;

        // A tap while recording stops it normally; stopping stays true until the viewer for the
        // recorded video closes or RecordCallback clears it.
        if (fragment.shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
            fragment.resetRecordingState();

            CameraController.getInstance().stopVideoRecording(fragment.cameraView.getCameraSession(), false);
            fragment.shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
            return;
        }

        fragment.outputFile = AndroidUtilities.generatePicturePath();

        boolean sameTakePictureOrientation = fragment.cameraView.getCameraSession().isSameTakePictureOrientation();
        // takePicture's result becomes busy; when it is false, stopping is cleared here so the
        // next tap is accepted.
        fragment.busy = CameraController.getInstance().takePicture(fragment.outputFile, fragment.cameraView.getCameraSession(), new PhotoTakenTask(this, sameTakePictureOrientation));
        if (!fragment.busy) {
            fragment.stopping = false;
        }
    }
}
