/*
 * Each view owns at most one CameraSession. onAttachedToWindow opens the camera at once if
 * CameraController has already found cameras, or else registers a one-shot init listener.
 * onDetachedFromWindow and switchCamera release the camera through destroy, which first stops any
 * recording the controller holds for that session. openCamera falls back to the other facing when
 * the requested one is missing and records the facing it actually used.
 */
package org.normebex.messenger.camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import org.normebex.messenger.FileLog;

/**
 * The live preview of one camera. Once the controller has found the cameras and the view is
 * attached, it opens the back (or front) camera and tells its delegate.
 */
public class CameraView extends FrameLayout {

    public interface CameraViewListener {
        void onCameraInit();

        void onFocusChanged(boolean focusing);

        void onCameraCreated(Camera camera);
    }

    private boolean frontface;
    private CameraSession session;
    private CameraViewListener delegate;
    private boolean initialized;
    private int horizontalInset;
    private int verticalInset;

    public CameraView(Context context, boolean frontface) {
        super(context);
        this.frontface = frontface;
        setBackgroundColor(0xff000000);
    }

    /** Inflated from a layout: the back camera. */
    public CameraView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
    }

    public void setDelegate(CameraViewListener listener) {
        delegate = listener;
    }

    public void setCameraVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (CameraController.getInstance().isCameraInitialized()) {
            openCamera();
        } else {
            CameraController.getInstance().addInitListener(new CameraController.CameraControllerCallback() {
                @Override
                public void onInitialized() {
                    // The init notice can arrive after the view was detached; this check keeps a
                    // detached view from holding an opened camera.
                    if (isAttachedToWindow()) {
                        openCamera();
                    }
                }

                // When no camera is found, nothing is opened and the view stays a black frame.
                @Override
                public void onPermissionDenied() {
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy(false, null);
    }

    /**
     * Returns the index of the first camera with the wanted facing, or -1 if there is none.
     */
    private int findCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return i;
            }
        }
        return -1;
    }

    private void openCamera() {
        // An already open session is kept, so repeated attach or init notices don't open the
        // camera twice.
        if (session != null) {
            return;
        }
        try {
            int id = findCamera(frontface);
            if (id < 0) {
                // For example, on a device with only a front camera, a request for the back camera
                // gets -1 here; frontface flips to true and the second search finds index 0, so
                // isFrontface then reports the real facing.
                frontface = !frontface;
                id = findCamera(frontface);
            }
            if (id < 0) {
                return;
            }
            Camera camera = Camera.open(id);
            session = new CameraSession(camera, frontface);
            camera.startPreview();
            initialized = true;
            if (delegate != null) {
                delegate.onCameraCreated(camera);
                // The delegate gets onCameraCreated before onCameraInit, and only after the
                // preview has started.
                delegate.onCameraInit();
            }
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is in use or unavailable; the error is logged and
            // no delegate call is made.
            FileLog.e(e);
        }
    }

    public CameraSession getCameraSession() {
        return session;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isFrontface() {
        return frontface;
    }

    public boolean hasFrontFaceCamera() {
        return findCamera(true) >= 0;
    }

    public void switchCamera() {
        // If the new facing is missing, openCamera flips back, so switching on a single-camera
        // device reopens the same camera.
        destroy(false, null);
        frontface = !frontface;
        openCamera();
    }

    public void setHorizontalInset(int inset) {
        horizontalInset = inset;
    }

    public void setVerticalInset(int inset) {
        verticalInset = inset;
    }

    /** Focuses on the point; the delegate sees the focus start and end. */
    public void focusToPoint(int x, int y) {
        if (session == null) {
            return;
        }
        if (delegate != null) {
            delegate.onFocusChanged(true);
        }
        try {
            // The end of focusing is reported whatever the success flag says.
            session.camera.autoFocus((success, camera) -> {
                if (delegate != null) {
                    delegate.onFocusChanged(false);
                }
            });
        } catch (RuntimeException e) {
            FileLog.e(e);
        }
    }

    /** Releases the camera, ending a recording made with it first; whenDone runs after. */
    public void destroy(boolean async, Runnable whenDone) {
        if (session != null) {
            // The recording is stopped first because it holds the camera unlocked;
            // stopVideoRecording locks it again before the release below.
            CameraController.getInstance().stopVideoRecording(session, false);
            try {
                session.camera.stopPreview();
                session.camera.release();
            } catch (RuntimeException e) {
                FileLog.e(e);
            }
            session = null;
        }
        initialized = false;
        if (whenDone != null) {
            // whenDone runs on the calling thread before returning, even when there was no
            // session.
            whenDone.run();
        }
    }
}
