/*
 * Photo-viewer callback for a still photo, created by ExifOrientationTask and reaching the
 * CameraAlert through exifTask.shutterListener.alert. Sending adds the file to the gallery and
 * passes the pending entry to the delegate with no edit info, closing without sending deletes the
 * file and restarts the preview, and closing the viewer re-enables the shutter.
 */
package org.normebex.ui.components.ChatAttachView;

import android.provider.Settings;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.messenger.camera.CameraController;
import org.normebex.ui.PhotoViewer;

class VideoCaptureListener extends PhotoViewer.PhotoViewerCallback {
    final ExifOrientationTask exifTask;

    VideoCaptureListener(final ExifOrientationTask exifTask) {
        this.exifTask = exifTask;
    }

    @Override
    public void onMediaSent(int type, VideoEditedInfo videoEditedInfo) {
        // Does nothing once the file was discarded or the alert released.
        if (exifTask.shutterListener.alert.outputFile == null || exifTask.shutterListener.alert.parentFragment == null) {
            return;
        }
        AndroidUtilities.addMediaToGallery(exifTask.shutterListener.alert.outputFile.getAbsolutePath());
        if (exifTask.shutterListener.alert.delegate != null) {
            exifTask.shutterListener.alert.delegate.onMediaCaptured((MediaController.MediaEntry) exifTask.shutterListener.alert.pendingMedia.get(0), null);
        }
        exifTask.shutterListener.alert.collapseCamera(false);
        exifTask.shutterListener.alert.dismiss();
        // Once cleared, onCloseRequested leaves the sent photo alone.
        exifTask.shutterListener.alert.outputFile = null;
    }

    @Override
    public void onViewerClosed() {
        exifTask.shutterListener.alert.stopping = false;
    }

    @Override
    public boolean isAutoRotateEnabled() {
        boolean result;

        // Auto-rotation is off without an activity; otherwise it is on when the session flag was
        // set at capture or the system auto-rotate setting equals 1.
        if (exifTask.shutterListener.alert.parentFragment == null || exifTask.shutterListener.alert.parentFragment.getParentActivity() == null) {
            result = false;
        }
        else {
            int rotation = Settings.System.getInt(exifTask.shutterListener.alert.parentFragment.getParentActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            result = exifTask.sameTakePictureOrientation || rotation == 1;
        }
        return result;
    }

    @Override
    public boolean canEditMedia() {
        return false;
    }

    @Override
    public boolean onCloseRequested() {
        // Only an opened preview with an unsent file is cleaned up; returning true always lets the
        // viewer close.
        if (exifTask.shutterListener.alert.cameraOpened && exifTask.shutterListener.alert.cameraView != null && exifTask.shutterListener.alert.outputFile != null) {
            exifTask.shutterListener.alert.outputFile.delete();
            CameraController.getInstance().startPreview(exifTask.shutterListener.alert.cameraView.getCameraSession());
            exifTask.shutterListener.alert.outputFile = null;
        }
        return true;
    }
}
