package config;

/** The audio settings of LiveKit calls; the modules only pass them on. */
public class AudioSettings {
}
