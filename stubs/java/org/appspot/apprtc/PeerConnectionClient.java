package org.appspot.apprtc;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppRTC demo's PeerConnectionClient under its shortened member names. No media
 * flows here; it keeps what the call screen sets: the remote sinks (O adds, S0 removes), whether
 * video is sent (V0), audio is sent (Y0 sets, p0 reads), the speaker route (Z0), the capture
 * state (b1 starts, c1 stops) and which camera is used (d1 switches).
 */
public class PeerConnectionClient {
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean speaker;
    private boolean capturing;
    private boolean frontCamera = true;

    public synchronized void O(VideoSink sink) {
        if (sink != null && !remoteSinks.contains(sink)) {
            remoteSinks.add(sink);
        }
    }

    public synchronized void S0(VideoSink sink) {
        remoteSinks.remove(sink);
    }

    public void V0(boolean enabled) {
        videoEnabled = enabled;
    }

    public void Y0(boolean enabled) {
        audioEnabled = enabled;
    }

    public void Z0(boolean speakerOn) {
        speaker = speakerOn;
    }

    public void b1() {
        capturing = true;
    }

    public void c1() {
        capturing = false;
    }

    public void d1(CameraVideoCapturer.CameraSwitchHandler handler) {
        frontCamera = !frontCamera;
        if (handler != null) {
            handler.onCameraSwitchDone(frontCamera);
        }
    }

    public boolean p0() {
        return audioEnabled;
    }
}
