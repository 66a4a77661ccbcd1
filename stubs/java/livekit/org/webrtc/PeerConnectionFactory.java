package livekit.org.webrtc;

/**
 * Stand-in for the prefixed WebRTC build's PeerConnectionFactory (its natives load only on a
 * device). It keeps the options it was made with; the LiveKit modules only pass it on.
 */
public class PeerConnectionFactory {
    /** Stand-in for PeerConnectionFactory.Options: the network and crypto flags. */
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    private final Options options;

    public PeerConnectionFactory(Options options) {
        this.options = options;
    }
}
