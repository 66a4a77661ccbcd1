package io.livekit.android.dagger;

import functions.ExceptionFunction;
import io.livekit.android.audio.AudioHandler2;
import kotlin.Unit;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.audio.JavaAudioDeviceModule;
import livekit.org.webrtc.o0_2;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the LiveKit SDK's overrides module: what a caller may replace in the room's graph.
 * Nothing is replaced here, so the optional parts are null and the defaults are plain ones.
 */
public class OverridesModule {
    private final OkHttpClient httpClient = new OkHttpClient();

    public boolean isBluetoothEnabled() {
        return false;
    }

    public boolean isSpeakerphoneEnabled() {
        return true;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public PeerConnectionFactory.Options getPeerConnectionOptions() {
        return new PeerConnectionFactory.Options();
    }

    public VideoDecoderFactory getVideoDecoderFactory() {
        return null;
    }

    public o0_2 getAudioAttributesProvider() {
        return null;
    }

    public ExceptionFunction<JavaAudioDeviceModule.i_2, Unit> getAudioDeviceFactoryProvider() {
        return null;
    }

    public AudioHandler2 getAudioHandler() {
        return null;
    }
}
