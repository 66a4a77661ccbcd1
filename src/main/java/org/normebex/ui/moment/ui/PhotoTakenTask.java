/*
 * Runs after takePicture writes a photo. It clears the fragment's busy flag and reads the file's
 * EXIF orientation. It then wraps the file in a single-entry mediaList and opens the shared
 * PhotoViewer in moment mode. The viewer gets a PhotoTakenViewerCallback, which reaches the
 * listener and fragment back through this task. The sameTakePictureOrientation flag is carried
 * only so that callback can answer isAutoRotateEnabled.
 */
package org.normebex.ui.moment.ui;

import android.media.ExifInterface;

import java.util.ArrayList;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.MediaController;
import org.normebex.ui.PhotoViewer;

class PhotoTakenTask implements Runnable {

    final ShutterListener listener;
    final boolean sameTakePictureOrientation;

    PhotoTakenTask(ShutterListener shutterListener, boolean sameTakePictureOrientation) {
        this.listener = shutterListener;
        this.sameTakePictureOrientation = sameTakePictureOrientation;
    }

    @Override
    public void run() {
        // Cleared first so the busy checks in the shutter, the camera switch and hideCameraPreview
        // pass again, even when the steps below return early.
        listener.fragment.busy = false;
        if (listener.fragment.outputFile == null) {
            return;
        }
        // The picture could not be written: no viewer opens, and the shutter works again.
        if (!listener.fragment.outputFile.exists()) {
            listener.fragment.stopping = false;
            return;
        }

        PhotoViewer.getInstance().setParentActivity(listener.fragment.getParentActivity());
        PhotoViewer.getInstance().setMomentMode(true);

        listener.fragment.mediaList = new ArrayList<>();
        // Stays 0 when the tag is missing, unreadable or any value other than the three rotations,
        // such as ORIENTATION_NORMAL.
        int orientation = 0;
        try {
            ExifInterface ei = new ExifInterface(listener.fragment.outputFile.getAbsolutePath());
            int exif = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (exif) {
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
        } catch (Exception e) {
            // A failed EXIF read is only logged, and the photo still opens with orientation 0.
            FileLog.error(e);
        }

        // The orientation tells the viewer how the stored image is rotated, e.g. 90 for
        // ORIENTATION_ROTATE_90; the last argument is false here, where RecordCallback passes true
        // for its video file.
        listener.fragment.mediaList.add(new MediaController.MediaEntry(
                0, 0, 0, listener.fragment.outputFile.getAbsolutePath(), orientation, false));

        // Index 0 is the only entry in the list.
        PhotoViewer.getInstance().openPhotoForSelect(listener.fragment.mediaList, 0, 2, new PhotoTakenViewerCallback(this), null);
        PhotoViewer.getInstance().setEditingEnabled(false);
    }
}
