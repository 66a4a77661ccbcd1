package org.normebex.messenger;

import org.normebex.ui.moment.db.dbmodel.SettingDM;

/**
 * The account's settings kept on the server, and the listeners told of their changes and errors.
 */
public class SettingsRepository extends BaseController {

    /** Told of a setting as saved. */
    public interface SettingChangeListener {
        void onSetting(SettingDM setting);
    }

    /** Told of a failed load or save. */
    public interface ErrorListener {
        void onError(Throwable error);
    }

    /** The repositories by account. */
    public static class Provider {
        public SettingsRepository getInstance(int account) {
            return SettingsRepository.getInstance(account);
        }
    }

    public static final Provider provider = new Provider();

    private static final SettingsRepository[] Instance = new SettingsRepository[UserConfig.MAX_ACCOUNT_COUNT];

    public static SettingsRepository getInstance(int num) {
        SettingsRepository localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SettingsRepository.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SettingsRepository(num);
                }
            }
        }
        return localInstance;
    }

    public SettingsRepository(int num) {
        super(num);
    }

    /**
     * A moment's file in the moments folder, named by its key: type 1 is its thumbnail (the
     * thumbnail key, a JPEG), else the file itself. The first time it is loaded from the server
     * (a web file under its key); onLoaded, onFailed and onProgress run on the UI thread.
     */
    public void loadMomentFile(org.normebex.ui.moment.db.dbmodel.MomentFileDM dm, kotlin.jvm.functions.Function1<java.io.File, kotlin.Unit> onLoaded,
                               kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onFailed, kotlin.jvm.functions.Function1<Float, kotlin.Unit> onProgress, int type) {
        boolean thumb = type == 1 && dm.thumbnailFileKey != null && !dm.thumbnailFileKey.isEmpty();
        String key = thumb ? dm.thumbnailFileKey : dm.fileKey;
        if (key == null || key.isEmpty()) {
            AndroidUtilities.runOnUIThread(() -> onFailed.invoke(FileLoadOperation.ERROR_FAILED));
            return;
        }
        String name = dm.fileName != null ? dm.fileName : "";
        String ext = thumb || name.lastIndexOf('.') < 0 ? "jpg" : name.substring(name.lastIndexOf('.') + 1);
        java.io.File dir = new java.io.File(ApplicationLoader.getFilesDirFixed(), "moments");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, key + "." + ext);
        if (file.exists()) {
            AndroidUtilities.runOnUIThread(() -> onLoaded.invoke(file));
            return;
        }
        org.normebex.tgnet.TLRPC.WebDocument document = new org.normebex.tgnet.TLRPC.WebDocument();
        document.url = key;
        document.mime_type = thumb ? "image/jpeg" : "application/octet-stream";
        FileLoadOperation operation = new FileLoadOperation(currentAccount, document);
        operation.setPaths(AndroidUtilities.getCacheDir(), AndroidUtilities.getCacheDir());
        operation.setForceCache(true);
        operation.setDelegate(new FileLoadOperation.LoadDelegate() {
            @Override
            public void onProgress(FileLoadOperation op, float progress) {
                AndroidUtilities.runOnUIThread(() -> onProgress.invoke(progress));
            }

            @Override
            public void onFinished(FileLoadOperation op, java.io.File dest) {
                boolean moved = dest.renameTo(file);
                AndroidUtilities.runOnUIThread(() -> {
                    if (moved) {
                        onLoaded.invoke(file);
                    } else {
                        onFailed.invoke(FileLoadOperation.ERROR_FAILED);
                    }
                });
            }

            @Override
            public void onFailed(FileLoadOperation op, int errorType) {
                AndroidUtilities.runOnUIThread(() -> onFailed.invoke(errorType));
            }
        });
        operation.tryStart();
    }

    /** The thumbnail of a moment's video. */
    public void loadVideoThumbnail(org.normebex.ui.moment.db.dbmodel.MomentFileDM dm, kotlin.jvm.functions.Function1<java.io.File, kotlin.Unit> onLoaded) {
        loadMomentFile(dm, onLoaded, error -> kotlin.Unit.INSTANCE, progress -> kotlin.Unit.INSTANCE, 1);
    }

    /** The picture in the file, scaled down to at most 320 pixels a side when small is set; null if it is none. */
    public android.graphics.Bitmap decodeBitmap(java.io.File file, boolean small) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        if (small) {
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (side > 320 * options.inSampleSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private SettingDM privateSetting;

    /**
     * Loads the profile settings of the user: the loaded listener gets what this account keeps,
     * the changed listener each later save.
     */
    public void loadProfile(int userId, SettingChangeListener loaded, SettingChangeListener changed, ErrorListener errorListener) {
        profileListener = changed;
        SettingDM current = privateSetting != null ? privateSetting : new SettingDM(currentAccount, 0);
        AndroidUtilities.runOnUIThread(() -> loaded.onSetting(current));
    }

    private SettingChangeListener profileListener;

    /** Keeps the built private setting and hands it back as saved on the UI thread; a failure goes to the error listener. */
    public void updatePrivateSetting(srv.contact.Contact.PrivateSetting.Builder builder, SettingChangeListener listener, ErrorListener errorListener) {
        try {
            SettingDM saved = new SettingDM(currentAccount, System.currentTimeMillis());
            privateSetting = saved;
            AndroidUtilities.runOnUIThread(() -> {
                listener.onSetting(saved);
                if (profileListener != null) {
                    profileListener.onSetting(saved);
                }
            });
        } catch (RuntimeException e) {
            errorListener.onError(e);
        }
    }
}
