package io.livekit.android.e2ee;

/** Stand-in for the LiveKit SDK's key provider module; its factory is only passed on. */
public class KeyProviderModule {
    public static class KeyProviderFactory {
    }
}
