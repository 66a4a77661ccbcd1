/*
 * Viewer callback for a recorded video, created by RecordCallback with the bitmap to show.
 * getThumbBitmap hands that bitmap to the viewer and copies it into fragment.thumbnail.
 * onMediaSent then adds the video to the gallery and posts videoRecorded with the thumbnail, path
 * and elapsedSeconds. It finishes the fragment and clears the file fields. A requested close
 * deletes the unsent video and restarts the preview, and onViewerClosed clears stopping.
 */
package org.normebex.ui.moment.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;

import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.camera.CameraController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.PhotoViewer;

class ThumbnailPhotoViewerCallback extends PhotoViewer.PhotoViewerCallback {

    final RecordCallback recordCallback;
    final Bitmap thumb;

    ThumbnailPhotoViewerCallback(RecordCallback recordCallback, Bitmap fullsize) {
        this.recordCallback = recordCallback;
        this.thumb = fullsize;
    }

    @Override
    public void onMediaSent(int index, VideoEditedInfo videoEditedInfo) {
        // Nothing is sent unless the file exists and getThumbBitmap has already run.
        if (recordCallback.listener.fragment.outputFile == null || recordCallback.listener.fragment.thumbnail == null || !recordCallback.listener.fragment.outputFile.exists() || TextUtils.isEmpty(recordCallback.listener.fragment.outputFile.getAbsolutePath())) {
            return;
        }

        // elapsedSeconds is the count TimerTick reached, e.g. 12 after twelve ticks.
        AndroidUtilities.addMediaToGallery(recordCallback.listener.fragment.outputFile.getAbsolutePath());
        recordCallback.listener.fragment.getGlobalNotificationCenter().postNotificationName(NotificationCenter.videoRecorded, recordCallback.listener.fragment.thumbnail,
                recordCallback.listener.fragment.outputFile.getAbsolutePath(), recordCallback.listener.fragment.elapsedSeconds);

        // The fields are cleared last, so a second send finds outputFile null and returns.
        recordCallback.listener.fragment.finishFragment();
        recordCallback.listener.fragment.hideCameraPreview(false);
        recordCallback.listener.fragment.outputFile = null;
        recordCallback.listener.fragment.thumbnail = null;
    }

    @Override
    public Bitmap getThumbBitmap(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
        // Sets fragment.thumbnail, which onMediaSent needs.
        recordCallback.listener.fragment.thumbnail = thumb;
        return thumb;
    }

    @Override
    public void onViewerClosed() {
        // Clearing stopping lets the next tap or long press through.
        recordCallback.listener.fragment.stopping = false;
    }

    @TargetApi(16)
    @Override
    public boolean onCloseRequested() {
        // The same cleanup as for a photo; it also drops thumbnail so no stale bitmap remains for
        // a later recording.
        if (recordCallback.listener.fragment.cameraShown && recordCallback.listener.fragment.cameraView != null && recordCallback.listener.fragment.outputFile != null) {
            recordCallback.listener.fragment.outputFile.delete();
            CameraController.getInstance().startPreview(recordCallback.listener.fragment.cameraView.getCameraSession());
            recordCallback.listener.fragment.outputFile = null;
            recordCallback.listener.fragment.thumbnail = null;
        }
        return true;
    }
}
