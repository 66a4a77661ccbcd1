package org.webrtc;

/** Stand-in for WebRTC's VideoSink (the Android AAR's natives do not load off a device): receives video frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
