package io.livekit.android.dagger;

import config.AudioSettings;
import functions.ExceptionFunction;
import io.livekit.android.webrtc.WebRtcEngine;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import livekit.org.webrtc.MediaStreamTrack;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.RtpCapabilities;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;
import livekit.org.webrtc.audio.a_2;
import livekit.org.webrtc.e_2;
import livekit.org.webrtc.o0_2;

/** Stand-in for the LiveKit SDK's WebRTC module: its companion makes the WebRTC parts of a room. */
public class WebRtcModule {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public PeerConnectionFactory providePeerConnectionFactory(WebRtcEngine webRtcEngine) {
            return webRtcEngine.getPeerConnectionFactory();
        }

        public PeerConnectionTrackerModule providePeerConnectionTracker(WebRtcEngine webRtcEngine) {
            return new PeerConnectionTrackerModule();
        }

        public ExceptionFunction<MediaStreamTrack.MediaType, RtpCapabilities> provideRtpCapabilities(
                PeerConnectionFactory peerConnectionFactory) {
            return new ExceptionFunction<MediaStreamTrack.MediaType, RtpCapabilities>() {
            };
        }

        public android.javax.sdp.p_2 provideSdpFactory() {
            return new android.javax.sdp.p_2();
        }

        public VideoDecoderFactory provideVideoDecoderFactory(ApplicationContextHolder holder, boolean enabled,
                o0_2.b_2 video, VideoDecoderFactory decoderFactory) {
            return decoderFactory != null ? decoderFactory : new VideoDecoderFactory() {
            };
        }

        public VideoEncoderFactory provideVideoEncoderFactory(ApplicationContextHolder holder, boolean enabled,
                o0_2.b_2 video, VideoEncoderFactory encoderFactory) {
            return encoderFactory != null ? encoderFactory : new VideoEncoderFactory() {
            };
        }

        /**
         * Only the options reach the factory. The audio device module, encoder and decoder
         * factories, settings and EGL base are ignored, while the LiveKit SDK builds its peer
         * connection factory from them.
         */
        public WebRtcEngine provideWebRtcEngine(ApplicationContextHolder holder, a_2 audioDeviceModule,
                VideoEncoderFactory videoEncoderFactory, VideoDecoderFactory videoDecoderFactory,
                PeerConnectionFactory.Options options, AudioSettings audioSettings, e_2 eglBase) {
            return new WebRtcEngine(new PeerConnectionFactory(options));
        }
    }
}
