package io.livekit.android.dagger;

/** Stand-in for the LiveKit SDK's audio handler companion under a shortened name. */
public class u_2 {
    public static final u_2 a = new u_2();
}
