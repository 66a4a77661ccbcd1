/*
 * Lets a screen pick an avatar and upload it, with the two halves linked by uploadingPath.
 * openCamera or openGallery starts a picker from photoSource, and the activity must pass its own
 * onActivityResult here. That call decodes and shrinks the picture, writes it as a JPEG to the
 * image cache folder, registers for fileUploaded and starts the load. didReceivedNotification then
 * matches the path, unregisters and hands the file to uploadListener.
 */
package org.normebex.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.MediaFileCache;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a new avatar (from the gallery or the camera, through the photo source activity), scales
 * it to at most 640 pixels, uploads it and hands the uploaded file to the upload listener.
 */
public class AvatarHelper implements NotificationCenter.NotificationCenterDelegate {

    public interface UploadListener {
        void onUploaded(TLRPC.InputFile file, TLRPC.PhotoSizeBase smallSize, TLRPC.PhotoSizeBase bigSize);
    }

    private static final int REQUEST_CAMERA = 13;
    private static final int REQUEST_GALLERY = 14;

    /** The activity the pickers are started from. */
    public Activity photoSource;
    public UploadListener uploadListener;

    /**
     * Read once at construction, so registering, removing and loading all use this account even if
     * the selected account changes later.
     */
    private final int account = UserConfig.selectedAccount;
    private String uploadingPath;

    public void openCamera() {
        if (photoSource != null) {
            photoSource.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    public void openGallery() {
        if (photoSource != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            photoSource.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers, empty results and a cleared photoSource end here with nothing
        // started.
        if (resultCode != Activity.RESULT_OK || data == null || photoSource == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                Uri uri = data.getData();
                try (InputStream in = photoSource.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // With no output location in the intent, the camera returns its picture as the
                // "data" extra bitmap.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (bitmap == null) {
            return;
        }
        // The scale puts the longer side at 640 and never enlarges: 1280x960 gives 0.5 and
        // 640x480, while 500x300 gives min(1, 1.28) = 1 and stays as it is.
        float scale = Math.min(1f, 640f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps a very thin image from losing a side. For example, 2000x1 scaled by
            // 0.32 becomes 640x1, not 640x0.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        File file = new File(MediaFileCache.getDirectory(MediaFileCache.TYPE_IMAGE), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 87, out);
        } catch (Exception e) {
            FileLog.e(e);
            // On a failed write nothing is registered or uploaded.
            return;
        }
        uploadingPath = file.getAbsolutePath();
        // Registering before the load starts means the notification for this path can't arrive
        // unobserved.
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.fileUploaded);
        MediaFileCache.getInstance(account).loadFile(uploadingPath, false, true, MediaFileCache.TYPE_IMAGE);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only a notification whose first argument equals the current path counts. A newer pick
        // overwrites uploadingPath, so the older upload's notification is then ignored.
        if (id == NotificationCenter.fileUploaded && uploadingPath != null && uploadingPath.equals(args[0])) {
            NotificationCenter.getInstance(this.account).removeObserver(this, NotificationCenter.fileUploaded);
            uploadingPath = null;
            if (uploadListener != null) {
                uploadListener.onUploaded((TLRPC.InputFile) args[1], null, null);
            }
        }
    }

    public void onDestroy() {
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.fileUploaded);
        uploadingPath = null;
    }
}
