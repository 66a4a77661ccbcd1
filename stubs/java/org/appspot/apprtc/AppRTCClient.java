package org.appspot.apprtc;

/** Stand-in for the AppRTC demo's room client: the signalling channel to the other side of a call. */
public interface AppRTCClient {
    void sendMessage(String message);
}
