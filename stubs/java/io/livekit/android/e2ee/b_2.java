package io.livekit.android.e2ee;

/** Stand-in for the LiveKit SDK's key provider types under shortened names; a_2 is the key provider. */
public class b_2 {
    public interface a_2 {
    }
}
