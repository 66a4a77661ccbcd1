/*
 * Draws a black full-screen FrameLayout on the parent activity's decor view, through one shared
 * instance from getInstance. setParentActivity must come first, since both open paths return
 * without an activity. openPhoto shows a thumbnail that a provider supplies for a location, while
 * openPhotoForSelect decodes or fetches one entry of a picked list and offers Send and Cancel to a
 * PhotoViewerCallback. Every open first calls close, so at most one overlay exists; close removes
 * it, resets the video and moment flags and tells the callback.
 */
package org.normebex.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.LayoutHelper;

import java.util.ArrayList;

import io.tatotalk.app.R;

/**
 * Full-screen viewer over the activity: shows a picked or captured photo (or a video's thumbnail)
 * with Send and Close; the caller's callback hears which one was chosen.
 */
public class PhotoViewer {

    /** Something the viewer can be opened for. */
    public interface PhotoPlaceholder {
    }

    /** Where the photo a placeholder stands for is drawn on the screen that opened the viewer. */
    public static class PhotoPlaceholderInfo {
        public int x;
        public int y;
        public android.view.View parentView;
        public org.normebex.messenger.ImageReceiver imageReceiver;
        /**
         * ownerId and orientation are not carried into PlaceProviderObject when openPhoto converts
         * this.
         */
        public long ownerId;
        public Bitmap bitmap;
        public int stubIndex;
        public int orientation;
        public float scale = 1.0f;
    }

    /**
     * Every default is empty, null or true, so a subclass overrides only what it uses.
     */
    public static abstract class PhotoViewerCallback implements PhotoPlaceholder {
        public PhotoPlaceholderInfo getPlaceholder(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            // Null means no place is known; openPhoto then opens without a thumbnail.
            return null;
        }

        public void onMediaSent(int type, VideoEditedInfo videoEditedInfo) {
        }

        /**
         * Asked for a video entry's image by openPhotoForSelect, with the list index and a null
         * message and location.
         */
        public Bitmap getThumbBitmap(MessageObject message, TLRPC.FileLocation fileLocation, int index) {
            return null;
        }

        public void onViewerClosed() {
        }

        public boolean canEditMedia() {
            return true;
        }

        /** Returns whether the viewer may close. */
        public boolean onCloseRequested() {
            // False keeps the viewer open when Cancel is tapped.
            return true;
        }

        public boolean isAutoRotateEnabled() {
            return true;
        }
    }

    /** Where a photo sits on the screen that opened the viewer (for its open and close). */
    public static class PlaceProviderObject {
        public int viewX;
        public int viewY;
        public android.view.View parentView;
        public org.normebex.messenger.ImageReceiver imageReceiver;
        public long dialogId;
        public Bitmap thumb;
        public long size;
        /** The photo's index in the viewer's list; -1 for a single photo. */
        public int index;
        public int radius;
        public float scale = 1.0f;
    }

    /** The screen that opened a photo: where the photo is, and that the viewer hides. */
    public interface PhotoViewerProvider {
        PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index);

        void willHidePhotoViewer();
    }

    /**
     * Gives no place and ignores the hide, so a photo opens with no thumbnail.
     */
    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
        @Override
        public PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
        }
    }

    /**
     * The location openPhoto showed last; the Close button clears it but close alone does not,
     * which is why isShowingImage also checks containerView.
     */
    private TLRPC.FileLocation shownLocation;

    /** Whether the viewer shows this photo now. */
    public boolean isShowingImage(TLRPC.FileLocation location) {
        // Two locations match by their volume_id and local_id pair, not by object identity.
        return containerView != null && shownLocation != null && location != null
                && shownLocation.volume_id == location.volume_id && shownLocation.local_id == location.local_id;
    }

    /** Whether there is a photo to show at this location. */
    public boolean isPhotoAvailable(TLRPC.FileLocation location) {
        // Only checks for null; whether the file exists is not looked at.
        return location != null;
    }

    /** Shows the photo full screen, opening from where the placeholder says it is drawn. */
    public void openPhoto(TLRPC.FileLocation location, PhotoPlaceholder placeholder) {
        // Adapts the placeholder to a provider: its PhotoPlaceholderInfo is copied field by field
        // into a PlaceProviderObject.
        openPhoto(location, new PhotoViewerProvider() {
            @Override
            public PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
                // A placeholder that is not a PhotoViewerCallback gives no place.
                PhotoPlaceholderInfo info = placeholder instanceof PhotoViewerCallback ? ((PhotoViewerCallback) placeholder).getPlaceholder(messageObject, fileLocation, index) : null;
                if (info == null) {
                    return null;
                }
                PlaceProviderObject place = new PlaceProviderObject();
                place.viewX = info.x;
                place.viewY = info.y;
                place.parentView = info.parentView;
                place.imageReceiver = info.imageReceiver;
                place.thumb = info.bitmap;
                // stubIndex becomes the place's index.
                place.index = info.stubIndex;
                place.scale = info.scale;
                return place;
            }

            @Override
            public void willHidePhotoViewer() {
            }
        });
    }

    /** Shows the photo full screen; Close hides it and tells the provider. */
    public void openPhoto(TLRPC.FileLocation location, PhotoViewerProvider provider) {
        // Without an activity or a location nothing opens, and any shown viewer stays.
        if (parentActivity == null || location == null) {
            return;
        }
        // The earlier overlay goes first and its callback hears it closed; this path sets no
        // callback, so none is left afterwards.
        close();
        shownLocation = location;
        containerView = new FrameLayout(parentActivity);
        containerView.setBackgroundColor(0xff000000);
        containerView.setClickable(true);
        // The provider is asked with no message and index 0.
        PlaceProviderObject place = provider != null ? provider.getPlaceForPhoto(null, location, 0) : null;
        ImageView imageView = new ImageView(parentActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the provider's thumb is shown; this path never loads the file itself, so no thumb
        // leaves a black screen with Close.
        if (place != null && place.thumb != null) {
            imageView.setImageBitmap(place.thumb);
        }
        containerView.addView(imageView, LayoutHelper.createFrame(-1, -1));
        TextView closeButton = new TextView(parentActivity);
        closeButton.setText(LocaleController.getString("Close", 0));
        closeButton.setTextColor(0xffffffff);
        closeButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        closeButton.setOnClickListener(v -> {
            close();
            // Cleared after close so isShowingImage is false from then on.
            shownLocation = null;
            if (provider != null) {
                provider.willHidePhotoViewer();
            }
        });
        containerView.addView(closeButton, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.BOTTOM));
        ((ViewGroup) parentActivity.getWindow().getDecorView()).addView(containerView, LayoutHelper.createFrame(-1, -1));
    }

    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static PhotoViewer instance;

    private Activity parentActivity;
    private FrameLayout containerView;
    private PhotoViewerCallback callback;
    private boolean videoMode;
    private boolean momentMode;
    private boolean editingEnabled = true;
    private boolean cameraActive;

    public static PhotoViewer getInstance() {
        if (instance == null) {
            instance = new PhotoViewer();
        }
        return instance;
    }

    public void setParentActivity(Activity activity) {
        // Moving to another activity removes the overlay from the old one first.
        if (parentActivity != activity) {
            close();
        }
        parentActivity = activity;
    }

    /** Whether a camera screen is open under the viewer (the moment capture screen). */
    public void setCameraActive(boolean value) {
        cameraActive = value;
    }

    public boolean isCameraActive() {
        return cameraActive;
    }

    /** Back to the plain viewer: no video, moment or editing state left from the last opening. */
    public void resetState() {
        // cameraActive is left as it is.
        videoMode = false;
        momentMode = false;
        editingEnabled = true;
    }

    public void setMomentMode(boolean value) {
        momentMode = value;
    }

    public void setEditingEnabled(boolean value) {
        editingEnabled = value;
    }

    public void setVideoMode(boolean value) {
        videoMode = value;
    }

    /** The next item opened is a video. */
    public void prepareForVideo() {
        // Same as setVideoMode(true); close resets it.
        videoMode = true;
    }

    public boolean isVisible() {
        return containerView != null;
    }

    /** Shows entry index of the list; Send reports it to the callback, Close asks the callback first. */
    public void openPhotoForSelect(ArrayList<Object> entries, int index, int type, PhotoViewerCallback viewerCallback, ChatFragment2 chatFragment) {
        // An index outside the list opens nothing, without any message.
        if (parentActivity == null || entries == null || index < 0 || index >= entries.size()) {
            return;
        }
        close();
        callback = viewerCallback;
        // Entries have to be MediaEntry objects, or the cast throws.
        MediaController.MediaEntry entry = (MediaController.MediaEntry) entries.get(index);
        // videoMode set before opening makes even a photo entry count as video.
        boolean video = videoMode || entry.isVideo;

        containerView = new FrameLayout(parentActivity);
        containerView.setBackgroundColor(0xff000000);
        containerView.setClickable(true);
        ImageView imageView = new ImageView(parentActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The larger of the screen's width and height in pixels, such as 2400 on a 1080 by 2400
        // screen; decoding aims at it.
        int maxSide = Math.max(parentActivity.getResources().getDisplayMetrics().widthPixels, parentActivity.getResources().getDisplayMetrics().heightPixels);
        // A video shows the callback's thumbnail for this index; a photo is decoded from its file.
        Bitmap bitmap = video ? viewerCallback.getThumbBitmap(null, null, index) : decodeSampled(entry.path, maxSide);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The entry's orientation in degrees turns the view, not the bitmap.
        imageView.setRotation(entry.orientation);
        containerView.addView(imageView, LayoutHelper.createFrame(-1, -1));

        TextView closeButton = new TextView(parentActivity);
        closeButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        closeButton.setTextColor(0xffffffff);
        closeButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        closeButton.setOnClickListener(v -> {
            // With a callback set, Cancel closes only if onCloseRequested returns true.
            if (callback == null || callback.onCloseRequested()) {
                close();
            }
        });
        containerView.addView(closeButton, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.BOTTOM));

        TextView sendButton = new TextView(parentActivity);
        sendButton.setText(LocaleController.getString("Send", R.string.Send));
        sendButton.setTextColor(0xffffffff);
        sendButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        sendButton.setOnClickListener(v -> {
            // Kept before close, which clears callback; the callback hears onViewerClosed first,
            // then onMediaSent.
            PhotoViewerCallback sentTo = callback;
            close();
            if (sentTo != null) {
                // A video sends a new, empty VideoEditedInfo; a photo sends null.
                sentTo.onMediaSent(type, video ? new VideoEditedInfo() : null);
            }
        });
        containerView.addView(sendButton, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.BOTTOM));

        ((ViewGroup) parentActivity.getWindow().getDecorView()).addView(containerView, LayoutHelper.createFrame(-1, -1));
    }

    /**
     * Decodes at a power-of-two sample size: the first pass reads only the bounds, then the size
     * doubles while halving once more would still leave a side at or over maxSide.
     */
    private static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // With maxSide 1920 and a 4000 by 3000 photo: 2000 is at least 1920, so sample becomes 2;
        // then 1000 and 750 stop the loop, and about 2000 by 1500 is decoded. Unreadable bounds
        // give sides of -1, sample stays 1 and decodeFile returns null.
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Removes the viewer; the callback hears it closed. */
    public void close() {
        // With nothing shown there is no reset and no callback.
        if (containerView == null) {
            return;
        }
        if (containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        containerView = null;
        // editingEnabled is kept; resetState restores it.
        videoMode = false;
        momentMode = false;
        // The field is cleared before the call, so a viewer opened from onViewerClosed keeps its
        // new callback.
        PhotoViewerCallback closed = callback;
        callback = null;
        if (closed != null) {
            closed.onViewerClosed();
        }
    }
}
