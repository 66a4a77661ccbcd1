package livekit.org.webrtc;

/** Stand-in for the prefixed WebRTC build's MediaStreamTrack: only its media types are used. */
public class MediaStreamTrack {
    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }
}
