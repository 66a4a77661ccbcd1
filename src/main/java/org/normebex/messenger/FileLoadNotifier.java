/*
 * Turns MediaFileCache's load callbacks into NotificationCenter posts for the one account fixed at
 * construction. Download and upload progress callbacks post nothing. Every post puts the location
 * first, so observers match on args[0] and read the rest by position.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

import java.io.File;

/**
 * MediaFileCache's delegate: tells the account's screens, through NotificationCenter, when a
 * download ends (fileLoaded, fileLoadFailed; args[0] is the file's name) and when an upload ends
 * (fileUploaded, fileUploadFailed; args[0] is the local path).
 */
public class FileLoadNotifier implements MediaFileCache.FileLoadDelegate {

    /**
     * The account whose NotificationCenter receives every post.
     */
    private final int currentAccount;

    public FileLoadNotifier(int account) {
        currentAccount = account;
    }

    /**
     * Looked up on each post rather than cached.
     */
    private NotificationCenter center() {
        return NotificationCenter.getInstance(currentAccount);
    }

    @Override
    public void onFileLoaded(String location, File path, int type, int chatType) {
        // The File is args[1], which ImageReceiver prefers over its own guessed path.
        center().postNotificationName(NotificationCenter.fileLoaded, location, path);
    }

    @Override
    public void onFileLoadFailed(String location, int reason) {
        center().postNotificationName(NotificationCenter.fileLoadFailed, location, reason);
    }

    @Override
    public void onDownloadProgress(String location, float progress) {
    }

    @Override
    public void onUploadProgress(String location, float progress, boolean isEncrypted) {
    }

    @Override
    public void onUploadProgressInfo(FileUploadOperation operation, String location, long uploadedSize, long totalSize, boolean isEncrypted) {
    }

    @Override
    public void onUploadFinished(String location, TLRPC.InputFile file, TLRPC.InputEncryptedFile encryptedFile, byte[] key, byte[] iv, long totalFileSize) {
        center().postNotificationName(NotificationCenter.fileUploaded, location, file, encryptedFile, key, iv, totalFileSize);
    }

    @Override
    public void onLoadCancelled(String location, boolean isEncrypted) {
        // A cancelled load is reported as fileUploadFailed, with isEncrypted as args[1].
        center().postNotificationName(NotificationCenter.fileUploadFailed, location, isEncrypted);
    }
}
