package org.appspot.apprtc;

/** Stand-in for the AppRTC demo's AppRTCAudioManager (not a library): the audio output devices. */
public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH }
}
