/*
 * The caller sets the delegate and the folders with setPaths, then calls tryStart. tryStart either
 * reports an existing file at once or opens the temp file and calls requestParts. requestParts
 * keeps up to one request, or MAX_PARALLEL_PARTS when priority is set, in flight. Each reply comes
 * back on stageQueue to onPart, which writes it at its offset, learns the end from a short part,
 * and calls requestParts again. When the end is reached and no reply is pending, finish moves the
 * temp file into place. fail closes and deletes the temp file, and done makes any late replies and
 * cancels do nothing.
 */
package org.normebex.messenger;

import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Downloads one file through GetFileRequest, PART_SIZE bytes a request, into a temp file in the
 * cache folder; once every part is there the temp file becomes the file in the store folder.
 * A file already on disk finishes at once. Runs on Utilities.stageQueue.
 */
public class FileLoadOperation implements LoadOperation {

    public interface LoadDelegate {
        void onProgress(FileLoadOperation operation, float progress);

        void onFinished(FileLoadOperation operation, File dest);

        void onFailed(FileLoadOperation operation, int errorType);
    }

    public static final int ERROR_FAILED = 0;
    public static final int ERROR_CANCELLED = 1;
    /**
     * 131072 bytes per request; a reply shorter than this marks the end of the file.
     */
    static final int PART_SIZE = 128 * 1024;
    static final int MAX_PARALLEL_PARTS = 4;

    private final int currentAccount;
    private final TlObject location;
    private final String fileName;
    /**
     * Only read back through allowsParallel; the caller decides what to do with it.
     */
    private final boolean parallel;
    /**
     * 0 or less means unknown; a size reported in a part replaces it.
     */
    private long totalSize;
    private File storeDir;
    private File cacheDir;
    private boolean forceCache;
    private boolean priority;
    private LoadDelegate delegate;

    private boolean started;
    private boolean done;
    private File tempFile;
    private RandomAccessFile output;
    /**
     * Offset of the next request, advanced by PART_SIZE for each request sent.
     */
    private long nextOffset;
    /**
     * -1 until a short part shows where the file ends.
     */
    private long endOffset = -1;
    /**
     * Bytes written so far, used only for progress.
     */
    private long downloaded;
    /**
     * Requests sent whose reply has not been handled yet.
     */
    private int inFlight;

    public FileLoadOperation(int account, TLRPC.DescriptionType document) {
        currentAccount = account;
        TLRPC.DocumentFileLocation location = new TLRPC.DocumentFileLocation();
        location.id = document.id;
        location.access_hash = document.access_hash;
        location.dc_id = document.dc_id;
        location.version = document.version;
        this.location = location;
        fileName = MediaFileCache.getAttachFileName(document);
        totalSize = document.size;
        // Voice and music are played in order, so they don't run beside other loads.
        parallel = !MessageObject.isAudioDocument(document);
    }

    public FileLoadOperation(int account, TLRPC.WebDocument webDocument) {
        currentAccount = account;
        TLRPC.WebFileLocation location = new TLRPC.WebFileLocation();
        location.url = webDocument.url;
        location.access_hash = webDocument.access_hash;
        this.location = location;
        fileName = MediaFileCache.getAttachFileName(webDocument);
        totalSize = webDocument.size;
        parallel = !MessageObject.isWebAudio(webDocument);
    }

    public FileLoadOperation(int account, TLRPC.FileLocation fileLocation, String ext, int size) {
        currentAccount = account;
        location = fileLocation;
        fileName = MediaFileCache.getAttachFileNameWithExt(fileLocation, ext);
        totalSize = size;
        parallel = true;
    }

    public void setDelegate(LoadDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPaths(File storeDir, File cacheDir) {
        this.storeDir = storeDir;
        this.cacheDir = cacheDir;
    }

    /** The file goes to the cache folder, not the store folder. */
    public void setForceCache(boolean value) {
        forceCache = value;
    }

    /** A load the user waits for asks for several parts at once. */
    public void setPriority(boolean value) {
        priority = value;
    }

    public boolean allowsParallel() {
        return parallel;
    }

    public boolean isStarted() {
        return started;
    }

    public String getFileName() {
        return fileName;
    }

    /** Starts the download; false if it was already started or ended. */
    public boolean tryStart() {
        if (started || done) {
            return false;
        }
        started = true;
        File dest = getDestination();
        // An existing file counts as complete when no size is known or its length matches. started
        // stays true, so it cannot be started twice.
        if (dest.exists() && (totalSize <= 0 || dest.length() == totalSize)) {
            done = true;
            if (delegate != null) {
                delegate.onFinished(this, dest);
            }
            return true;
        }
        try {
            // Without a cache folder, the temp file sits beside the destination.
            tempFile = new File(cacheDir != null ? cacheDir : dest.getParentFile(), fileName + ".temp");
            output = new RandomAccessFile(tempFile, "rw");
            // Truncates any leftover temp file from an earlier attempt.
            output.setLength(0);
        } catch (Exception e) {
            FileLog.e(e);
            fail(ERROR_FAILED);
            // Returns true even here: the start happened, and the failure went to the delegate.
            return true;
        }
        requestParts();
        return true;
    }

    public void cancel() {
        // Posted so it runs on stageQueue in order with onPart; the done check makes a cancel
        // after finish or fail do nothing.
        Utilities.stageQueue.postRunnable(() -> {
            if (!done) {
                fail(ERROR_CANCELLED);
            }
        });
    }

    private File getDestination() {
        // forceCache or no store folder sends the file to the cache folder.
        File dir = forceCache || storeDir == null ? cacheDir : storeDir;
        return new File(dir, fileName);
    }

    private boolean reachedEnd(long offset) {
        // The end is known from a short part or from totalSize. With neither, requests go on until
        // a short part arrives. For example, with totalSize 300000 the offsets 0, 131072 and
        // 262144 are requested, and 393216 stops the loop.
        return endOffset >= 0 && offset >= endOffset || totalSize > 0 && offset >= totalSize;
    }

    private void requestParts() {
        int max = priority ? MAX_PARALLEL_PARTS : 1;
        while (!done && inFlight < max && !reachedEnd(nextOffset)) {
            final long offset = nextOffset;
            nextOffset += PART_SIZE;
            inFlight++;
            TLRPC.GetFileRequest req = new TLRPC.GetFileRequest();
            req.location = location;
            req.offset = offset;
            req.limit = PART_SIZE;
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) ->
                    Utilities.stageQueue.postRunnable(() -> onPart(offset, response, error)));
        }
        // Completion is detected only here, when no new offset may be requested and the last reply
        // is in.
        if (!done && inFlight == 0) {
            finish();
        }
    }

    private void onPart(long offset, TlObject response, TLRPC.RpcError error) {
        // Decremented before the done check, so the count stays right for replies that arrive
        // after cancel.
        inFlight--;
        if (done) {
            return;
        }
        if (error != null || !(response instanceof TLRPC.FilePart)) {
            FileLog.e("load " + fileName + " failed: " + (error != null ? error.text : "no part"));
            fail(ERROR_FAILED);
            return;
        }
        TLRPC.FilePart part = (TLRPC.FilePart) response;
        // A missing byte array counts as a zero-length part, which marks the end at its offset.
        byte[] bytes = part.bytes != null ? part.bytes : new byte[0];
        if (part.size > 0) {
            totalSize = part.size;
        }
        try {
            // Replies can arrive out of order when several are in flight, so each is written at
            // its own offset.
            output.seek(offset);
            output.write(bytes);
        } catch (Exception e) {
            FileLog.e(e);
            fail(ERROR_FAILED);
            return;
        }
        downloaded += bytes.length;
        if (bytes.length < PART_SIZE) {
            long end = offset + bytes.length;
            // min keeps the earliest end if several short parts arrive. For example, a 37856 byte
            // part at 262144 sets endOffset to 300000.
            endOffset = endOffset < 0 ? end : Math.min(endOffset, end);
        }
        if (delegate != null && totalSize > 0) {
            // Reported only when the size is known, and capped at 1.
            delegate.onProgress(this, Math.min(1f, downloaded / (float) totalSize));
        }
        requestParts();
    }

    private void finish() {
        done = true;
        File dest = getDestination();
        try {
            output.close();
            // The old file is deleted so the rename does not collide with it. If the rename still
            // fails, the temp file is copied and then deleted.
            if (dest.exists()) {
                dest.delete();
            }
            if (!tempFile.renameTo(dest)) {
                AndroidUtilities.copyFile(tempFile, dest);
                tempFile.delete();
            }
        } catch (Exception e) {
            FileLog.e(e);
            done = false;
            fail(ERROR_FAILED);
            return;
        }
        if (delegate != null) {
            delegate.onFinished(this, dest);
        }
    }

    private void fail(int errorType) {
        // Output is closed, the partial temp file removed, and errorType passed on.
        done = true;
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception ignore) {
        }
        if (tempFile != null) {
            tempFile.delete();
        }
        if (delegate != null) {
            delegate.onFailed(this, errorType);
        }
    }
}
