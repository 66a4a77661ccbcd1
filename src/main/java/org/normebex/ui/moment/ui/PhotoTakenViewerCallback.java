/*
 * Viewer callback for a captured photo; it holds the PhotoTakenTask only to reach the fragment
 * through task.listener. Sending adds the file to the gallery, posts photoTaken with the entry's
 * path, hides the preview and clears outputFile. A requested close deletes the unsent file and
 * restarts the preview, and onViewerClosed clears stopping so the shutter accepts input again.
 */
package org.normebex.ui.moment.ui;

import android.provider.Settings;

import org.normebex.messenger.MediaController;
import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.PhotoViewer;

class PhotoTakenViewerCallback extends PhotoViewer.PhotoViewerCallback {

    final PhotoTakenTask task;

    PhotoTakenViewerCallback(PhotoTakenTask task) {
        this.task = task;
    }

    @Override
    public void onMediaSent(int index, VideoEditedInfo videoEditedInfo) {
        // outputFile is nulled at the end of a send, so a repeated send returns here.
        if (task.listener.fragment.outputFile == null) {
            return;
        }

        task.listener.fragment.finishFragment();

        // PhotoTakenTask filled mediaList with exactly one entry, so index 0 is the photo.
        MediaController.MediaEntry mediaEntry = (MediaController.MediaEntry) task.listener.fragment.mediaList.get(0);
        String thumbPath = mediaEntry.imagePath;

        // Falls back to the entry's path when imagePath is null; the result posted below may still
        // be null.
        if (thumbPath == null) {
            thumbPath = mediaEntry.path;
            if (thumbPath == null) {
                thumbPath = null;
            }
        }

        AndroidUtilities.addMediaToGallery(task.listener.fragment.outputFile.getAbsolutePath());
        task.listener.fragment.getGlobalNotificationCenter().postNotificationName(NotificationCenter.photoTaken, thumbPath);

        task.listener.fragment.hideCameraPreview(false);
        task.listener.fragment.outputFile = null;
    }

    @Override
    public void onViewerClosed() {
        task.listener.fragment.stopping = false;
    }

    @Override
    public boolean isAutoRotateEnabled() {
        // ACCELEROMETER_ROTATION reads 1 when system auto-rotate is on; 0 is used when the setting
        // is absent.
        int rotation = Settings.System.getInt(task.listener.fragment.getParentActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return task.sameTakePictureOrientation || rotation == 1;
    }

    @Override
    public boolean canEditMedia() {
        return false;
    }

    @Override
    public boolean onCloseRequested() {
        // Cleanup happens only while the preview is shown and an unsent file exists. The file is
        // deleted and the preview restarted; true is returned in every case, so the viewer is
        // always allowed to close.
        if (task.listener.fragment.cameraShown && task.listener.fragment.cameraView != null && task.listener.fragment.outputFile != null) {
            task.listener.fragment.outputFile.delete();
            CameraController.getInstance().startPreview(task.listener.fragment.cameraView.getCameraSession());
            task.listener.fragment.outputFile = null;
        }
        return true;
    }
}
