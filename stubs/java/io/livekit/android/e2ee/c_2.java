package io.livekit.android.e2ee;

/** Stand-in for the LiveKit SDK's default key provider under shortened names: c_2.a_2.a is the shared one. */
public class c_2 {
    public static class a_2 implements b_2.a_2 {
        public static final a_2 a = new a_2();
    }
}
