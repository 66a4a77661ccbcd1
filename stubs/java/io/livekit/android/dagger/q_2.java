package io.livekit.android.dagger;

/** Stand-in for the LiveKit SDK's audio queue under a shortened name; the factories only pass it on. */
public class q_2 {
}
