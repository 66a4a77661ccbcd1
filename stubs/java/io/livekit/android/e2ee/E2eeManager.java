package io.livekit.android.e2ee;

import livekit.org.webrtc.PeerConnectionFactory;

/** Stand-in for the LiveKit SDK's end-to-end encryption manager; the room modules only make and pass it on. */
public class E2eeManager {
    /** Makes a manager for the given options. */
    public interface Factory {
        E2eeManager newManager(E2eeOptions options);
    }

    public E2eeManager(E2eeOptions options, PeerConnectionFactory peerConnectionFactory,
            KeyProviderModule.KeyProviderFactory keyProviderFactory) {
    }
}
