package org.normebex.messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.normebex.tgnet.TLRPC;

import java.io.File;

/**
 * The download of a file that may come from a CDN (a location or document with canCdn). It loads
 * the file with a FileLoadOperation into dir; V1 asks for one part at a time, V2 (CDN enabled)
 * for several at once. The stream, if any, is the reader that plays the file meanwhile.
 */
public abstract class CdnDownloadOperation implements LoadOperation {

    public interface CdnDelegate {
        void onProgress(@NonNull CdnDownloadOperation operation, float progress);

        void onFailed(@NonNull CdnDownloadOperation operation, int errorType);

        void onFinished(@NonNull CdnDownloadOperation operation, @Nullable File dest);
    }

    private final FileLoadOperation operation;
    private FileStream stream;
    private int streamOffset;

    protected CdnDownloadOperation(int account, TLRPC.FileLocation location, int size, TLRPC.DescriptionType document,
                                   File dir, File cacheDir, String ext, CdnDelegate delegate, boolean parallelParts) {
        operation = location != null ? new FileLoadOperation(account, location, ext, size) : new FileLoadOperation(account, document);
        operation.setPaths(dir, cacheDir);
        operation.setPriority(parallelParts);
        operation.setDelegate(new FileLoadOperation.LoadDelegate() {
            @Override
            public void onProgress(FileLoadOperation op, float progress) {
                delegate.onProgress(CdnDownloadOperation.this, progress);
            }

            @Override
            public void onFinished(FileLoadOperation op, File dest) {
                delegate.onFinished(CdnDownloadOperation.this, dest);
            }

            @Override
            public void onFailed(FileLoadOperation op, int errorType) {
                delegate.onFailed(CdnDownloadOperation.this, errorType);
            }
        });
    }

    public void setStream(FileStream stream) {
        setStreamWithOffset(stream, 0);
    }

    public void setStreamWithOffset(FileStream stream, int offset) {
        this.stream = stream;
        streamOffset = offset;
    }

    public void start() {
        Utilities.stageQueue.postRunnable(operation::tryStart);
    }

    public void cancel() {
        operation.cancel();
    }
}
