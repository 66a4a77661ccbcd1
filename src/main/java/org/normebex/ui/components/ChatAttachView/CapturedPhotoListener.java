/*
 * Photo-viewer callback for a freshly recorded clip, opened by ShutterListener together with the
 * thumbnail the recording produced. It works on the owning CameraAlert through
 * shutterListener.alert: sending adds the file to the gallery and hands the pending entry to the
 * delegate, closing without sending deletes the file and restarts the preview, and closing the
 * viewer re-enables the shutter.
 */
package org.normebex.ui.components.ChatAttachView;

import android.graphics.Bitmap;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.messenger.camera.CameraController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.PhotoViewer;

class CapturedPhotoListener extends PhotoViewer.PhotoViewerCallback {
    final ShutterListener shutterListener;
    final Bitmap thumb;

    CapturedPhotoListener(final ShutterListener shutterListener, final Bitmap thumb) {
        this.shutterListener = shutterListener;
        this.thumb = thumb;
    }

    @Override
    public void onMediaSent(final int type, final VideoEditedInfo videoEditedInfo) {
        // Does nothing once the file was discarded or the alert released.
        if (shutterListener.alert.outputFile == null || shutterListener.alert.parentFragment == null) {
            return;
        }
        AndroidUtilities.addMediaToGallery(shutterListener.alert.outputFile.getAbsolutePath());
        if (shutterListener.alert.delegate!=null) {
            // pendingMedia holds just the one entry the viewer was opened with.
            shutterListener.alert.delegate.onMediaCaptured((MediaController.MediaEntry) shutterListener.alert.pendingMedia.get(0), videoEditedInfo);
        }
        shutterListener.alert.collapseCamera(false);
        shutterListener.alert.dismiss();
        // Cleared last, so a close request arriving afterwards leaves the sent file alone.
        shutterListener.alert.outputFile = null;
    }

    @Override
    public Bitmap getThumbBitmap(final MessageObject message, final TLRPC.FileLocation fileLocation, int index) {
        // The same thumbnail is returned for every request, since the viewer shows a single entry.
        return this.thumb;
    }

    @Override
    public void onViewerClosed() {
        shutterListener.alert.stopping = false;
    }

    @Override
    public boolean canEditMedia() {
        return false;
    }

    @Override
    public boolean onCloseRequested() {
        // Only an opened preview with an unsent file is cleaned up; returning true always lets the
        // viewer close.
        if (shutterListener.alert.cameraOpened && shutterListener.alert.cameraView != null && shutterListener.alert.outputFile != null) {
            shutterListener.alert.outputFile.delete();
            CameraController.getInstance().startPreview(shutterListener.alert.cameraView.getCameraSession());
            shutterListener.alert.outputFile = null;
        }
        return true;
    }
}
