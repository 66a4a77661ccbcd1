/*
 * Receives callbacks from one FileUploadOperation, holding the cache, key, encryption flag and
 * lane chosen in startDownloadTask. Progress events go straight to the cache's delegate on the
 * reporting thread. Finish and failure are posted to Utilities.stageQueue, where
 * handleUploadResult or UploadCleanupTask removes the map entry, frees the lane slot and starts
 * the next waiting upload. The cache's upload counters and queues therefore change on that queue.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

class UploadListener implements FileUploadOperation.UploadDelegate {
    final MediaFileCache cache;
    final boolean encrypted;
    final String location;
    final boolean small;

    UploadListener(final MediaFileCache cache, final boolean encrypted, final String location, final boolean small) {
        this.cache = cache;
        this.encrypted = encrypted;
        this.location = location;
        this.small = small;
    }

    /**
     * Failure is handed to UploadCleanupTask, which reports it as onLoadCancelled.
     */
    @Override
    public void onFailed(final FileUploadOperation op) {
        Utilities.stageQueue.postRunnable(new UploadCleanupTask(this));
    }

    /**
     * Releases the finished upload before reporting. The entry is removed first, so a new upload
     * of the same key is accepted. The lane's next waiting upload starts before onUploadFinished,
     * which receives operation.getSize() as the total.
     */
    private void handleUploadResult(boolean _isEnc, String _loc, boolean _sml,
            TLRPC.InputFile inputFile, TLRPC.InputEncryptedFile encryptedFile,
            byte[] key, byte[] iv, FileUploadOperation operation) {
        if (_isEnc) {
            cache.uploadsByKeyEncrypted.remove(_loc);
        } else {
            cache.uploadsByKey.remove(_loc);
        }
        if (_sml) {
            cache.activeUploadsSmall--;
            if (cache.activeUploadsSmall < 1) {
                FileUploadOperation nextUpload = cache.waitingUploadsSmall.poll();
                if (nextUpload != null) {
                    cache.activeUploadsSmall++;
                    nextUpload.start();
                }
            }
        } else {
            cache.activeUploads--;
            if (cache.activeUploads < 1) {
                FileUploadOperation nextUpload = cache.waitingUploads.poll();
                if (nextUpload != null) {
                    cache.activeUploads++;
                    nextUpload.start();
                }
            }
        }
        if (cache.delegate != null) {
            cache.delegate.onUploadFinished(_loc, inputFile, encryptedFile, key, iv, operation.getSize());
        }
    }

    @Override
    public void onProgress(FileUploadOperation uploadOperation, final float progress) {
        if (cache.delegate != null) {
            cache.delegate.onUploadProgress(location, progress, encrypted);
        }
    }

    @Override
    public void onFinished(final FileUploadOperation op, final TLRPC.InputFile inputFile,
            final TLRPC.InputEncryptedFile encryptedFile, final byte[] key, final byte[] iv) {
        Utilities.stageQueue.postRunnable(() -> {
            handleUploadResult(encrypted, location, small, inputFile, encryptedFile, key, iv, op);
        });
    }

    @Override
    public void onProgressInfo(FileUploadOperation uploadOperation, long uploadedSize, long totalSize) {
        if (cache.delegate != null) {
            cache.delegate.onUploadProgressInfo(uploadOperation, location, uploadedSize, totalSize, encrypted);
        }
    }
}
