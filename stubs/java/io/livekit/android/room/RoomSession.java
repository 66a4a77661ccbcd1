package io.livekit.android.room;

import io.livekit.android.e2ee.KeyProviderModule;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import kotlinx.coroutines.CoroutineScope;

/** Stand-in for the LiveKit SDK's room session (the signal and peer connection engine); the room modules only pass it on. */
public class RoomSession {
    public RoomSession(SignalSocketClient socketClient, PeerConnectionWrapper.PeerConnectionWrapperFactory wrapperFactory,
            CoroutineScope scope, PeerConnectionTrackerModule peerConnectionTrackerModule,
            KeyProviderModule.KeyProviderFactory keyProviderFactory) {
    }
}
