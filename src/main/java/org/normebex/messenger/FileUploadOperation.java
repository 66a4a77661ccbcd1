/*
 * start runs on stageQueue: it checks the file, sets up MD5, records the sizes and calls
 * sendNextPart. Only one part is in flight at a time; onPartSaved advances the offset and part
 * count and calls sendNextPart again, which finishes once the whole size is sent. For a growing
 * file, setTotalSize and updateProgress raise availableSize and retry sendNextPart. Full parts go
 * out until the size is final. An encrypted upload encrypts the whole file into memory once and
 * sends slices of it. done makes every later step and reply do nothing.
 */
package org.normebex.messenger;

import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * Uploads one local file through SaveFilePartRequest, PART_SIZE bytes a part, under a random file
 * id; the finished upload is handed on as an InputFile (or, encrypted with a random AES key, as an
 * InputEncryptedFile with its key and iv). A file that is still being written (estimatedSize not
 * 0) is sent as far as it is there, until setTotalSize or updateProgress gives its final size.
 * Runs on Utilities.stageQueue.
 */
public class FileUploadOperation {

    public interface UploadDelegate {
        void onFinished(FileUploadOperation operation, TLRPC.InputFile inputFile, TLRPC.InputEncryptedFile encryptedFile, byte[] key, byte[] iv);

        void onFailed(FileUploadOperation operation);

        void onProgress(FileUploadOperation operation, float progress);

        void onProgressInfo(FileUploadOperation operation, long uploadedSize, long totalSize);
    }

    /**
     * 131072 bytes per part.
     */
    static final int PART_SIZE = 128 * 1024;

    private final int currentAccount;
    private final String path;
    private final boolean encrypted;
    /**
     * Any non-zero estimate marks the file as growing; the estimate itself is not kept.
     */
    private final boolean growing;
    private UploadDelegate delegate;

    /**
     * Random for each operation, sent with every part and put into the result.
     */
    private final long fileId = Utilities.random.nextLong();
    private boolean started;
    private boolean done;
    /**
     * True while a part request is out, so parts go one at a time and in order.
     */
    private boolean sending;
    /**
     * Stays 0 for a growing file until its final size is given.
     */
    private long totalSize;
    /**
     * Bytes on disk so far; only raised, never lowered.
     */
    private long availableSize;
    private long uploadedSize;
    /**
     * Parts saved so far, which is also the index of the next part.
     */
    private int partIndex;
    /**
     * The whole encrypted file, built once on the first send.
     */
    private byte[] encryptedData;
    private byte[] key;
    private byte[] iv;
    private MessageDigest md5;

    public FileUploadOperation(int account, String location, boolean encrypted, int estimatedSize, int type) {
        currentAccount = account;
        path = location;
        this.encrypted = encrypted;
        growing = estimatedSize != 0;
    }

    public void setDelegate(UploadDelegate delegate) {
        this.delegate = delegate;
    }

    public void start() {
        Utilities.stageQueue.postRunnable(() -> {
            if (started || done) {
                return;
            }
            started = true;
            File file = new File(path);
            if (!file.exists()) {
                FileLog.e("upload: no file " + path);
                fail();
                return;
            }
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                fail();
                return;
            }
            // For a fixed file, the length at start is taken as final.
            availableSize = file.length();
            if (!growing) {
                totalSize = availableSize;
            }
            sendNextPart();
        });
    }

    /** Stops the upload; a started one tells the delegate as a failure, so its slot is freed. */
    public void cancel() {
        Utilities.stageQueue.postRunnable(() -> {
            // Only a started upload reports the failure. done is set either way, so a later start
            // does nothing.
            if (!done && started) {
                fail();
            }
            done = true;
        });
    }

    /** The final size of a file that was still being written. */
    public void setTotalSize(long size) {
        Utilities.stageQueue.postRunnable(() -> {
            totalSize = size;
            // The file is finished, so all of it counts as available.
            availableSize = Math.max(availableSize, size);
            sendNextPart();
        });
    }

    /** More of a file that is still being written is there (finalSize is its size once done, else 0). */
    public void updateProgress(long newAvailableSize, long finalSize, Float progress) {
        Utilities.stageQueue.postRunnable(() -> {
            availableSize = Math.max(availableSize, newAvailableSize);
            if (finalSize != 0) {
                totalSize = finalSize;
                availableSize = Math.max(availableSize, finalSize);
            }
            sendNextPart();
        });
    }

    public long getSize() {
        return totalSize;
    }

    private void sendNextPart() {
        if (!started || done || sending) {
            return;
        }
        // A fixed file always has a known size; a growing one has it once totalSize is above 0.
        boolean sizeKnown = totalSize > 0 || !growing;
        if (encrypted) {
            // The file is encrypted as a whole, so it waits for its final size.
            if (!sizeKnown) {
                return;
            }
            if (encryptedData == null && !encryptFile()) {
                fail();
                return;
            }
        }
        long size = encrypted ? encryptedData.length : (sizeKnown ? totalSize : availableSize);
        // The partIndex check makes an empty file send one zero-length part before finishing: size
        // 0 and uploadedSize 0 still send once.
        if (sizeKnown && uploadedSize >= size && partIndex > 0) {
            finish();
            return;
        }
        long left = size - uploadedSize;
        // While the size is not final, only full parts are sent. For example, with 300000 bytes
        // available and 262144 sent, 37856 are left, so it waits.
        if (!sizeKnown && left < PART_SIZE) {
            return;
        }
        // The last part may be shorter: with size 300000 and 262144 sent, it is 37856 bytes.
        int length = (int) Math.min(PART_SIZE, Math.max(0, left));
        byte[] bytes = new byte[length];
        if (encrypted) {
            System.arraycopy(encryptedData, (int) uploadedSize, bytes, 0, length);
        } else {
            // The file is reopened for each part; readFully throws if the file is shorter than
            // expected, which fails the upload.
            try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
                in.seek(uploadedSize);
                in.readFully(bytes);
            } catch (Exception e) {
                FileLog.e(e);
                fail();
                return;
            }
            // MD5 covers the plain bytes in send order.
            md5.update(bytes);
        }
        TLRPC.SaveFilePartRequest req = new TLRPC.SaveFilePartRequest();
        req.file_id = fileId;
        req.file_part = partIndex;
        req.bytes = bytes;
        sending = true;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) ->
                Utilities.stageQueue.postRunnable(() -> onPartSaved(length, response, error)));
    }

    private void onPartSaved(int length, TlObject response, TLRPC.RpcError error) {
        // Cleared before the done check, so a reply after cancel is dropped without sending more.
        sending = false;
        if (done) {
            return;
        }
        // Any answer other than TL_boolTrue counts as a failed part.
        if (error != null || !(response instanceof TLRPC.TL_boolTrue)) {
            FileLog.e("upload " + path + " failed: " + (error != null ? error.text : "part not saved"));
            fail();
            return;
        }
        uploadedSize += length;
        partIndex++;
        // For a growing file this is 0 until the size is final, so onProgress is skipped while
        // onProgressInfo still reports.
        long size = encrypted ? encryptedData.length : totalSize;
        if (delegate != null) {
            delegate.onProgressInfo(this, uploadedSize, size);
            if (size > 0) {
                delegate.onProgress(this, Math.min(1f, uploadedSize / (float) size));
            }
        }
        sendNextPart();
    }

    private boolean encryptFile() {
        try (FileInputStream in = new FileInputStream(path)) {
            // Reads the whole file into memory at totalSize; a short read leaves the rest of the
            // array as zero bytes.
            byte[] plain = new byte[(int) totalSize];
            int read = 0;
            while (read < plain.length) {
                int n = in.read(plain, read, plain.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // A 32-byte key and a 16-byte iv, both random.
            key = new byte[32];
            iv = new byte[16];
            Utilities.random.nextBytes(key);
            Utilities.random.nextBytes(iv);
            // The iv is passed as a copy, so the iv handed to the delegate is the one generated
            // even if the copy is changed.
            encryptedData = Utilities.aesEncrypt(plain, key, iv.clone());
            if (encryptedData != null) {
                // For an encrypted upload, MD5 covers only the encrypted bytes.
                md5.update(encryptedData);
            }
            return encryptedData != null;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    private void finish() {
        done = true;
        // MD5 of everything sent, as hex.
        String checksum = Utilities.bytesToHex(md5.digest());
        TLRPC.InputFile inputFile = null;
        TLRPC.InputEncryptedFile encryptedFile = null;
        if (encrypted) {
            encryptedFile = new TLRPC.InputEncryptedFile();
            encryptedFile.id = fileId;
            encryptedFile.parts = partIndex;
            encryptedFile.md5_checksum = checksum;
            byte[] digest = Utilities.computeHash(key);
            // The first four bytes of the key's hash, read little-endian into an int: bytes 01 02
            // 03 04 give 0x04030201.
            encryptedFile.key_fingerprint = (digest[0] & 0xff) | (digest[1] & 0xff) << 8 | (digest[2] & 0xff) << 16 | (digest[3] & 0xff) << 24;
        } else {
            inputFile = new TLRPC.InputFile();
            inputFile.id = fileId;
            inputFile.parts = partIndex;
            // Only the last path segment is sent as the name.
            inputFile.name = new File(path).getName();
            inputFile.md5_checksum = checksum;
        }
        if (delegate != null) {
            delegate.onFinished(this, inputFile, encryptedFile, key, iv);
        }
    }

    private void fail() {
        done = true;
        if (delegate != null) {
            delegate.onFailed(this);
        }
    }
}
