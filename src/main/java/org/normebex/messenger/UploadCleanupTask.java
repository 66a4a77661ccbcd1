/*
 * Runs on Utilities.stageQueue after an upload fails. It removes the upload's entry from the plain
 * or encrypted map of its MediaFileCache and reports onLoadCancelled. It then frees the slot of
 * the upload's lane and starts the next waiting upload of that lane, if any.
 */
package org.normebex.messenger;

class UploadCleanupTask implements Runnable {
    final UploadListener listener;

    UploadCleanupTask(final UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UploadListener _lt = listener;
        if (_lt.encrypted) {
            _lt.cache.uploadsByKeyEncrypted.remove(_lt.location);
        } else {
            _lt.cache.uploadsByKey.remove(_lt.location);
        }
        if (listener.cache.delegate != null)
            listener.cache.delegate.onLoadCancelled(listener.location, listener.encrypted);
        if (_lt.small) {
            _lt.cache.activeUploadsSmall--;
            // Each lane runs one upload at a time, so the freed slot is refilled from the same
            // lane's queue once the count drops below 1.
            if (_lt.cache.activeUploadsSmall < 1) {
                FileUploadOperation nextUploadOperation = _lt.cache.waitingUploadsSmall.poll();
                if (nextUploadOperation != null) {
                    _lt.cache.activeUploadsSmall++;
                    nextUploadOperation.start();
                }
            }
            return;
        }
        _lt.cache.activeUploads--;
        if (_lt.cache.activeUploads < 1) {
            FileUploadOperation nextUploadOperation = _lt.cache.waitingUploads.poll();
            if (nextUploadOperation != null) {
                _lt.cache.activeUploads++;
                nextUploadOperation.start();
            }
        }
    }
}
