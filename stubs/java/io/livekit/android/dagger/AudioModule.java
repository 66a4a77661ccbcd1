package io.livekit.android.dagger;

import android.media.AudioAttributes;

import config.AudioSettings;
import io.livekit.android.audio.AudioDeviceController;
import io.livekit.android.audio.AudioDeviceListener;
import io.livekit.android.audio.AudioFocusManager;
import io.livekit.android.audio.AudioHandler;
import javax.inject.Provider;
import media.AudioType;

/** Stand-in for the LiveKit SDK's audio module: its companion makes the audio parts of a room. */
public class AudioModule {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores audioType and always builds voice-communication speech attributes, while in the
         * LiveKit SDK these attributes come from the audio type.
         */
        public AudioAttributes provideAudioAttributes(AudioType audioType) {
            return new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
        }

        public AudioType provideAudioType(AudioType audioType) {
            return audioType != null ? audioType : new AudioType();
        }

        public AudioDeviceController provideAudioDeviceController(boolean enabled, AudioType audioType,
                AudioSettings audioSettings, Provider<AudioDeviceListener> audioDeviceListener) {
            return new AudioDeviceController();
        }

        public AudioHandler provideAudioHandler(Provider<AudioFocusManager> audioFocusManager, AudioHandler audioHandler,
                AudioType audioType) {
            return audioHandler != null ? audioHandler : new AudioHandler() {
            };
        }
    }
}
