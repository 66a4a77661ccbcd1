/*
 * Completion step for a still photo, passed to takePicture by ShutterListener. It clears the
 * capturing flag, reads the saved file's EXIF orientation, wraps the file in a single pending
 * media entry and opens the photo viewer with a VideoCaptureListener, which later reads the
 * orientation flag kept here.
 */
package org.normebex.ui.components.ChatAttachView;

import android.media.ExifInterface;

import java.util.ArrayList;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.MediaController;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.PhotoViewer;

class ExifOrientationTask implements Runnable {
    final ShutterListener shutterListener;
    /**
     * Taken from the camera session when the shutter was tapped; read later by
     * VideoCaptureListener.isAutoRotateEnabled.
     */
    final boolean sameTakePictureOrientation;

    ExifOrientationTask(final ShutterListener shutterListener, final boolean sameTakePictureOrientation) {
        this.shutterListener = shutterListener;
        this.sameTakePictureOrientation = sameTakePictureOrientation;
    }

    @Override
    public void run() {
        // Cleared first, so the shutter's capturing check is released even when no viewer opens.
        shutterListener.alert.capturing = false;
        if (shutterListener.alert.outputFile == null || shutterListener.alert.parentFragment == null) {
            return;
        }
        // The picture could not be written: no viewer opens, and the shutter works again.
        if (!shutterListener.alert.outputFile.exists()) {
            shutterListener.alert.stopping = false;
            return;
        }
        PhotoViewer.getInstance().setParentActivity(shutterListener.alert.parentFragment.getParentActivity());
        // Moment mode opens the viewer with editing switched off.
        if (shutterListener.alert.momentMode) {
            PhotoViewer.getInstance().setMomentMode(true);
            PhotoViewer.getInstance().setEditingEnabled(false);
        }
        shutterListener.alert.pendingMedia = new ArrayList<>();
        int orientation = 0;
        try {
            ExifInterface ei = new ExifInterface(shutterListener.alert.outputFile.getAbsolutePath());
            // Only the three rotations map to degrees; a normal tag, any other tag value or a
            // failed read all leave 0.
            switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        }
        catch (Exception e) {
            FileLog.e(e);
        }
        // The entry carries the path and the orientation in degrees, with its last flag false,
        // unlike the recorded-clip entry.
        shutterListener.alert.pendingMedia.add(new MediaController.MediaEntry(0, 0, 0, shutterListener.alert.outputFile.getAbsolutePath(), orientation, false));
        PhotoViewer.getInstance().openPhotoForSelect(shutterListener.alert.pendingMedia, 0, 2, new VideoCaptureListener(this), shutterListener.alert.parentFragment instanceof ChatFragment2 ? (ChatFragment2) shutterListener.alert.parentFragment : null);
    }
}
