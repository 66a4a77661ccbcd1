/*
 * Tracks the device's media and runs voice recording through a lazily created shared instance.
 * startRecording sets up a MediaRecorder that writes Opus in Ogg to a cache file. If that fails,
 * it releases the recorder and posts recordStartError. If it succeeds, it stores the Recording and
 * starts progressRunnable, which posts the elapsed time every 100 ms. stopRecording clears the
 * current Recording, cancels the ticks, stops and releases the recorder, keeps or deletes the
 * file, and posts recordStopped.
 */
package org.normebex.messenger;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Media of the device: whether a camera is there, the picked or captured media entries, and the
 * voice recording of a chat (through MediaRecorder), which reports its progress and end through
 * the record* notifications.
 */
public class MediaController {

    /** A photo or video picked or captured: its path and rotation. */
    public static class MediaEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public String imagePath;
        public int orientation;
        public boolean isVideo;

        public MediaEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }

    /** A voice message being recorded: where it goes and into which file. */
    public static class Recording {
        public final int account;
        public final long dialogId;
        public final MessageObject replyTo;
        public final File file;
        /**
         * Taken from elapsedRealtime, which is monotonic, so changes to the wall clock during
         * recording don't skew the duration.
         */
        public final long startTime;

        Recording(int account, long dialogId, MessageObject replyTo, File file) {
            this.account = account;
            this.dialogId = dialogId;
            this.replyTo = replyTo;
            this.file = file;
            this.startTime = SystemClock.elapsedRealtime();
        }

        /** How long it has been recording, in ms. */
        public long getDuration() {
            return SystemClock.elapsedRealtime() - startTime;
        }
    }

    private static volatile MediaController instance;
    private static boolean recordingState;

    private MediaRecorder recorder;
    private Recording currentRecording;
    private Recording lastRecording;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once stopRecording has cleared the current recording.
            if (currentRecording == null) {
                return;
            }
            long duration = currentRecording.getDuration();
            NotificationCenter.getInstance(currentRecording.account).postNotificationName(NotificationCenter.recordProgressChanged, duration);
            // Reschedules itself, so progress is posted about ten times a second until it is
            // cancelled.
            AndroidUtilities.runOnUIThread(this, 100);
        }
    };

    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaController.class) {
                if (instance == null) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /** Set while the record button holds the microphone. */
    public static void setRecordingState(boolean recording) {
        recordingState = recording;
    }

    public boolean isCameraAvailable() {
        // A RuntimeException from the camera query is taken to mean no camera.
        try {
            return android.hardware.Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Recording getCurrentRecording() {
        return currentRecording;
    }

    public void startRecording(int account, long dialogId, MessageObject replyTo) {
        // A name built from the current time in ms gives each recording its own file in the cache
        // directory.
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "voice_" + System.currentTimeMillis() + ".ogg");
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder and the
            // output file, all before prepare and start; calling them out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            FileLog.e(e);
            // The recorder may already exist when a later call fails, so it is released to free
            // the microphone.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.recordStartError, 0);
            return;
        }
        // Set only after start has succeeded, so a failed start leaves no current recording.
        currentRecording = new Recording(account, dialogId, replyTo, file);
        AndroidUtilities.runOnUIThread(progressRunnable, 100);
    }

    /** send 1 keeps the recording for sending, 0 discards it; recordStopped carries it as its state. */
    public void stopRecording(int send) {
        Recording recording = currentRecording;
        if (recording == null) {
            return;
        }
        // Cleared before the cancel so that a progress run already queued sees null and stops.
        currentRecording = null;
        AndroidUtilities.cancelRunOnUIThread(progressRunnable);
        try {
            // stop throws when no audio was captured, as with a very short recording; the error is
            // logged and release still runs.
            recorder.stop();
        } catch (Exception e) {
            FileLog.e(e);
        }
        recorder.release();
        recorder = null;
        // Any value other than 1 deletes the file.
        if (send == 1) {
            lastRecording = recording;
        } else {
            recording.file.delete();
        }
        NotificationCenter.getInstance(recording.account).postNotificationName(NotificationCenter.recordStopped, 0, send);
    }
}
