/*
 * Opens the system content picker for images and handles the reply. A picked image is decoded,
 * written as a JPEG into the cache directory and handed to the delegate together with its bitmap.
 * Every failure and every cancel results in onCancel. The file the picker saved, or one the screen
 * sets, is kept with its path until it is replaced. After onDestroy, replies are ignored.
 */
package org.normebex.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.ImageUtils;
import org.normebex.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.InputStream;

/**
 * Picks a photo from the gallery for a screen: the picked photo is copied into the cache and
 * handed to the delegate; the screen's chosen file is kept as the selected one.
 */
public class PhotoAlbumPicker {

    public interface PhotoPickerDelegate {
        void onCancel();

        void onPhotoSelected(File file, Bitmap bitmap);
    }

    /**
     * onActivityResult uses this code to recognise its own reply. Any other request code is left
     * for the screen to handle.
     */
    private static final int REQUEST_GALLERY = 15;

    private final Activity activity;
    private final BaseFragment fragment;
    private PhotoPickerDelegate delegate;
    private File selectedFile;
    private String currentPicturePath;

    public PhotoAlbumPicker(Activity activity, BaseFragment fragment, PhotoPickerDelegate delegate) {
        this.activity = activity;
        this.fragment = fragment;
        this.delegate = delegate;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies to other requests, and replies that arrive after onDestroy, return without a
        // callback.
        if (requestCode != REQUEST_GALLERY || delegate == null) {
            return;
        }
        // A cancelled or empty result reports onCancel and does not touch the stored file.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            delegate.onCancel();
            return;
        }
        // The try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that is not a decodable image gives null, which is treated as a cancel.
            if (bitmap == null) {
                delegate.onCancel();
                return;
            }
            // The name carries the current time in milliseconds, so each pick gets a fresh cache
            // file.
            File file = ImageUtils.saveBitmap(bitmap, new File(AndroidUtilities.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
            currentPicturePath = file.getAbsolutePath();
            selectedFile = file;
            delegate.onPhotoSelected(file, bitmap);
        } catch (Exception e) {
            // Any read or save error is logged and reported as a cancel. The previously selected
            // file stays in place.
            FileLog.e(e);
            delegate.onCancel();
        }
    }

    public void onDestroy() {
        // Dropping the delegate makes later results no-ops, so a closed screen is not called back.
        delegate = null;
    }

    public void setSelectedFile(File file) {
        // This changes only the file. currentPicturePath keeps its old value until
        // setCurrentPicturePath is called.
        selectedFile = file;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setCurrentPicturePath(String path) {
        currentPicturePath = path;
    }

    public String getCurrentPicturePath() {
        return currentPicturePath;
    }
}
