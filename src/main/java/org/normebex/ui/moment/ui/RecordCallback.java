/*
 * Receives the end of a video recording started by ShutterListener. onVideoRecorded reports the
 * end to MomentController and stores the video file as the fragment's single media entry. On the
 * UI thread it then opens the PhotoViewer with a ThumbnailPhotoViewerCallback holding the
 * thumbnail bitmap. If the activity is gone by then, the recording is handled as cancelled.
 */
package org.normebex.ui.moment.ui;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import org.normebex.messenger.MediaController;
import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.moment.messenger.MomentController;

class RecordCallback implements CameraController.CameraRecordCallback {

    final ShutterListener listener;

    RecordCallback(ShutterListener shutterListener) {
        this.listener = shutterListener;
    }

    private void showPhotoViewer(Bitmap fullsize) {
        FragmentActivity activity = listener.fragment.getParentActivity();
        // stopping is cleared before onRecordingCancelled because that method returns at once
        // while stopping is set; with it cleared, the file is deleted and the recording state
        // reset.
        if (activity == null) {
            listener.fragment.stopping = false;
            listener.onRecordingCancelled();
            return;
        }

        PhotoViewer.getInstance().setParentActivity(activity);
        PhotoViewer.getInstance().resetState();
        PhotoViewer.getInstance().setCameraActive(true);
        PhotoViewer.getInstance().setMomentMode(true);
        PhotoViewer.getInstance().openPhotoForSelect(listener.fragment.mediaList, 0, 2, new ThumbnailPhotoViewerCallback(this, fullsize), null);
    }

    @Override
    public void onVideoRecorded(Bitmap thumb) {
        // Runs before the checks below, so the end is reported even when no viewer opens.
        MomentController.getInstance().onRecordEnd();

        if (listener.fragment.outputFile == null) {
            return;
        }
        // The recording failed (no thumb): no viewer opens, and the shutter works again.
        if (thumb == null) {
            listener.fragment.stopping = false;
            return;
        }

        listener.fragment.mediaList = new ArrayList<>();
        listener.fragment.mediaList.add(new MediaController.MediaEntry(0, 0, 0, listener.fragment.outputFile.getAbsolutePath(), 0, true));

        // Opening is posted to the UI thread; thumb later reaches the viewer and
        // fragment.thumbnail through getThumbBitmap.
        RecordCallback callback = this;
        AndroidUtilities.runOnUIThread(
                () -> callback.showPhotoViewer(thumb)
        );
    }
}
