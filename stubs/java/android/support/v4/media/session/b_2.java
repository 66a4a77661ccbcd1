package android.support.v4.media.session;

import android.os.Bundle;

/** Stand-in for a shortened helper: a Bundle holding one boolean. */
public final class b_2 {
    private b_2() {
    }

    public static Bundle a(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }
}
