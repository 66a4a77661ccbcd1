package io.livekit.android.dagger;

/** Stand-in for the LiveKit SDK's JSON module under shortened names: a_6.a() gives the JSON codec. */
public class o_2 {
    public static final class a_6 {
        private a_6() {
        }

        public static kotlinx.serialization.json.b_2 a() {
            return new kotlinx.serialization.json.b_2();
        }
    }
}
