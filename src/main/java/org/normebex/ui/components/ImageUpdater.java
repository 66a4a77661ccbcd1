/*
 * Lets a fragment replace an avatar. openCamera or openGallery starts an activity for a result,
 * and the fragment passes that result to onActivityResult, which turns it into a local file and
 * starts a FileUploadOperation. When the upload finishes, the UI thread builds two photo sizes for
 * the uploaded file and hands them to delegate, callback and photoCallback. pendingUpload holds
 * the running operation so clear and destroy can cancel it; destroy also drops the fragment and
 * all listeners.
 */
package org.normebex.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FileUploadOperation;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo for an avatar (camera or gallery), uploads it and hands the uploaded file to the
 * delegate and the callback. The parent fragment passes its activity results on.
 */
public class ImageUpdater {

    public interface Delegate {
        void didUploadPhoto(TLRPC.InputFile file, TLRPC.PhotoSizeBase big, TLRPC.PhotoSizeBase small);
    }

    public interface Callback {
        void onPhotoUpdated(TLRPC.InputFile file, TLRPC.PhotoSizeBase small, TLRPC.PhotoSizeBase big);
    }

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 12;
    private static final int REQUEST_GALLERY = 13;

    public Delegate delegate;
    public Callback callback;
    public Callback photoCallback;
    public BaseFragment parentFragment;
    /** The upload under way, or null. */
    public Object pendingUpload;
    /** Where the camera writes the photo it takes. */
    public String path;

    public void openCamera() {
        if (parentFragment == null || parentFragment.getParentActivity() == null) {
            return;
        }
        // A timestamped name in the cache directory gives each capture its own file.
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        // Kept because the camera writes to EXTRA_OUTPUT and its result intent need not carry the
        // photo; onActivityResult uploads from this path.
        path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared through the FileProvider as a content URI, since the camera runs in
        // another app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ApplicationLoader.applicationContext, "w260fk.n922gf.e19tb.df20c.provider", file));
        parentFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openGallery() {
        if (parentFragment == null || parentFragment.getParentActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        parentFragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick ends here with nothing uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            // The gallery returns a content URI, so its stream is copied into a cache file,
            // because the upload works from a path.
            try (InputStream in = ApplicationLoader.applicationContext.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns no more bytes.
                while (in != null && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                FileLog.e(e);
                // A failed copy is logged and nothing is uploaded.
                return;
            }
            upload(file.getAbsolutePath());
        } else if (requestCode == REQUEST_CAMERA && path != null) {
            upload(path);
        }
    }

    private void upload(String location) {
        // Uses the fragment's account when there is a fragment, otherwise the selected account.
        int account = parentFragment != null ? parentFragment.getCurrentAccount() : UserConfig.selectedAccount;
        FileUploadOperation operation = new FileUploadOperation(account, location, false, 0, 0);
        // Stored before start so clear can cancel the operation while it runs.
        pendingUpload = operation;
        operation.setDelegate(new FileUploadOperation.UploadDelegate() {
            @Override
            public void onFinished(FileUploadOperation operation, TLRPC.InputFile inputFile, TLRPC.InputEncryptedFile encryptedFile, byte[] key, byte[] iv) {
                // Upload results are moved to the UI thread before fields and listeners are
                // touched.
                AndroidUtilities.runOnUIThread(() -> {
                    pendingUpload = null;
                    TLRPC.PhotoSizeBase big = size("c", inputFile);
                    TLRPC.PhotoSizeBase small = size("s", inputFile);
                    if (delegate != null) {
                        // The delegate takes (big, small) while both callbacks take (small, big).
                        delegate.didUploadPhoto(inputFile, big, small);
                    }
                    if (callback != null) {
                        callback.onPhotoUpdated(inputFile, small, big);
                    }
                    // Skipped when both fields hold the same callback, so it is not told twice.
                    if (photoCallback != null && photoCallback != callback) {
                        photoCallback.onPhotoUpdated(inputFile, small, big);
                    }
                });
            }

            @Override
            public void onFailed(FileUploadOperation operation) {
                // A failed upload only clears the pending operation; no listener is told.
                AndroidUtilities.runOnUIThread(() -> pendingUpload = null);
            }

            @Override
            public void onProgress(FileUploadOperation operation, float progress) {
            }

            @Override
            public void onProgressInfo(FileUploadOperation operation, long uploadedSize, long totalSize) {
            }
        });
        operation.start();
    }

    /** A size of the uploaded photo, located by the upload's file id. */
    private static TLRPC.PhotoSizeBase size(String type, TLRPC.InputFile file) {
        TLRPC.PhotoSizeBase size = new TLRPC.PhotoSizeBase();
        size.type = type;
        size.location = new TLRPC.FileLocation();
        size.location.volume_id = file.id;
        // Both sizes share the upload's id as volume_id; "c" gets local_id 1 and any other type
        // gets 0.
        size.location.local_id = type.equals("c") ? 1 : 0;
        return size;
    }

    public void clear() {
        // Only a FileUploadOperation is cancelled; any other value is simply dropped.
        if (pendingUpload instanceof FileUploadOperation) {
            ((FileUploadOperation) pendingUpload).cancel();
        }
        pendingUpload = null;
    }

    public void destroy() {
        clear();
        // References are dropped so this object no longer holds the fragment or any listener.
        parentFragment = null;
        delegate = null;
        callback = null;
        photoCallback = null;
    }
}
