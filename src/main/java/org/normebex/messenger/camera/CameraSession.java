package org.normebex.messenger.camera;

import android.hardware.Camera;

/**
 * One opened camera of a CameraView and its flash mode, cycling off, on and auto.
 */
public class CameraSession {
    private static final String[] FLASH_MODES = {"off", "on", "auto"};

    final Camera camera;
    final boolean frontface;
    private String currentFlashMode = "off";

    CameraSession(Camera camera, boolean frontface) {
        this.camera = camera;
        this.frontface = frontface;
    }

    public String getCurrentFlashMode() {
        return currentFlashMode;
    }

    /** The mode after the current one; a front camera has no flash, so it stays off. */
    public String getNextFlashMode() {
        if (frontface) {
            return currentFlashMode;
        }
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(currentFlashMode)) {
                return FLASH_MODES[(i + 1) % FLASH_MODES.length];
            }
        }
        return FLASH_MODES[0];
    }

    public void setCurrentFlashMode(String mode) {
        currentFlashMode = mode;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (Exception ignore) {
        }
    }

    /** The picture is taken in the orientation the preview shows. */
    public boolean isSameTakePictureOrientation() {
        return true;
    }
}
