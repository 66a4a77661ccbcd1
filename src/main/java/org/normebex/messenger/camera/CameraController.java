/*
 * Holds process-wide camera state. initCamera checks for cameras and notifies the waiting
 * listeners once, after which CameraView opens sessions. takePicture writes JPEG bytes, or a grey
 * placeholder, to a file. recordVideo and stopVideoRecording bracket one MediaRecorder recording
 * and share the recorder, recordingSession, recordingFile and recordCallback fields. Only one
 * recording is tracked at a time, and stopVideoRecording does nothing unless it gets the same
 * session the recording was started with.
 */
package org.normebex.messenger.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The device's cameras through android.hardware.Camera: finds them, takes pictures into files and
 * records videos (the session's camera through MediaRecorder).
 */
public class CameraController {

    public interface CameraControllerCallback {
        void onInitialized();

        void onPermissionDenied();
    }

    public interface CameraRecordCallback {
        /** thumb is null when the recording failed and its file was deleted. */
        void onVideoRecorded(Bitmap thumb);
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CameraController instance;

    private final ArrayList<CameraControllerCallback> initListeners = new ArrayList<>();
    private boolean initialized;
    private CameraSession recordingSession;
    private MediaRecorder recorder;
    private File recordingFile;
    private CameraRecordCallback recordCallback;

    public static CameraController getInstance() {
        if (instance == null) {
            synchronized (CameraController.class) {
                if (instance == null) {
                    instance = new CameraController();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are ignored, and each listener is dropped after its first notification, so a
     * caller that wants a later result must register again.
     */
    public void addInitListener(CameraControllerCallback callback) {
        if (!initListeners.contains(callback)) {
            initListeners.add(callback);
        }
    }

    /** Looks for the cameras; with at least one, the listeners are told it is initialized. */
    public void initCamera() {
        AndroidUtilities.runOnUIThread(() -> {
            boolean found;
            try {
                // getNumberOfCameras can throw a RuntimeException; that case is treated like
                // having no camera and ends in onPermissionDenied.
                found = Camera.getNumberOfCameras() > 0;
            } catch (RuntimeException e) {
                found = false;
            }
            // The list is copied and cleared before any callback runs, so each listener fires
            // exactly once and a listener may re-register while the loop runs.
            ArrayList<CameraControllerCallback> listeners = new ArrayList<>(initListeners);
            initListeners.clear();
            if (found) {
                initialized = true;
                for (CameraControllerCallback listener : listeners) {
                    listener.onInitialized();
                }
                // The cameraInitied notification goes only to the account selected at this moment.
                org.normebex.messenger.NotificationCenter.getInstance(org.normebex.messenger.UserConfig.selectedAccount)
                        .postNotificationName(org.normebex.messenger.NotificationCenter.cameraInitied);
            } else {
                for (CameraControllerCallback listener : listeners) {
                    listener.onPermissionDenied();
                }
            }
        });
    }

    public boolean isCameraInitialized() {
        return initialized;
    }

    /** Takes a picture into the file; onTaken runs on the UI thread once it is written (or, on failure, deleted). */
    public boolean takePicture(File file, CameraSession session, Runnable onTaken) {
        if (session == null || file == null) {
            return false;
        }
        try {
            session.camera.takePicture(null, null, (data, camera) -> {
                writePicture(file, data);
                // onTaken is posted even when writing failed and the file was deleted, so callers
                // should check that the file exists.
                AndroidUtilities.runOnUIThread(onTaken);
            });
            // True only means the capture was requested; the file is written later in the
            // callback.
            return true;
        } catch (RuntimeException e) {
            FileLog.e(e);
            return false;
        }
    }

    private static void writePicture(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (data != null && data.length > 0) {
                out.write(data);
            } else {
                // When the camera delivers no bytes, the file gets a 90x160 dark-grey JPEG at
                // quality 90 in place of a photo.
                thumb().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            FileLog.e(e);
            // A partly written file is removed, so a file exists only after a complete write.
            file.delete();
        }
    }

    private static Bitmap thumb() {
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /** Starts recording into the file; onStart runs on the UI thread as the recording begins. */
    public void recordVideo(CameraSession session, File file, CameraRecordCallback onFinished, Runnable onStart, boolean mirror) {
        if (session == null || file == null) {
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it. The failure
            // path locks it again so the session's camera stays usable. The setters that follow
            // keep the order MediaRecorder requires: sources, then format, then encoders and
            // output file, then prepare and start.
            session.camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(session.camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            FileLog.e(e);
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            session.camera.lock();
            return;
        }
        // These are stored only after start succeeded, so a failed start leaves no session for
        // stopVideoRecording to match.
        recordingSession = session;
        recordingFile = file;
        recordCallback = onFinished;
        if (onStart != null) {
            AndroidUtilities.runOnUIThread(onStart);
        }
    }

    /** Stops the recording of the session; unless abandoned, the file is written and reported. */
    public void stopVideoRecording(CameraSession session, boolean abandon) {
        if (session == null || session != recordingSession) {
            return;
        }
        File file = recordingFile;
        CameraRecordCallback callback = recordCallback;
        // The shared fields are cleared before stopping, so a second call for the same session
        // returns at the guard above.
        recordingSession = null;
        recordingFile = null;
        recordCallback = null;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws when no usable data was recorded, for example when it is
            // stopped right after starting. The file is then deleted and the callback receives a
            // null thumb.
            recorder.stop();
        } catch (Exception e) {
            FileLog.e(e);
            if (file != null) {
                file.delete();
            }
            recorded = false;
        } finally {
            // The recorder is released whether or not stop succeeded.
            recorder.release();
        }
        recorder = null;
        session.camera.lock();
        // With abandon set, the callback is skipped, but a successfully recorded file is left on
        // disk.
        if (abandon || file == null) {
            return;
        }
        if (callback != null) {
            // The thumb is a new grey placeholder, not a frame from the video.
            Bitmap bitmap = recorded ? thumb() : null;
            AndroidUtilities.runOnUIThread(() -> callback.onVideoRecorded(bitmap));
        }
    }

    public void startPreview(CameraSession session) {
        if (session == null) {
            return;
        }
        try {
            session.camera.startPreview();
        } catch (RuntimeException e) {
            FileLog.e(e);
        }
    }
}
