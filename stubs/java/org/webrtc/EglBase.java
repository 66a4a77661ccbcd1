package org.webrtc;

/**
 * Stand-in for WebRTC's EglBase. The real one sets up an EGL context in native code, which only
 * loads on a device; this one holds a plain context object that the renderers accept.
 */
public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        Context context = () -> 0L;
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }
}
