package org.normebex.ui.ptactivities;

import android.media.MediaScannerConnection;
import android.net.Uri;

import org.normebex.messenger.FileLog;

/**
 * Told when the media scanner has indexed a saved picture; it only logs the result.
 */
public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        FileLog.d("media scanned: " + path + " -> " + uri);
    }
}
