package io.livekit.android.dagger;

@dagger.internal.e_2
@dagger.internal.r_2
@dagger.internal.s_2
public final class KeyProviderFactory implements dagger.internal.h_2 {
    static final class InstanceHolder {
        static final KeyProviderFactory INSTANCE = new KeyProviderFactory();

        private InstanceHolder() {
        }
    }

    public static KeyProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.e2ee.b_2.a_2 provideKeyProvider() {
        // Dereferences n0_2.a only so that a null there throws NullPointerException here. The
        // returned Class is discarded.
        n0_2.a.getClass();
        // Returns the static field as read at call time, so every caller gets whatever object that
        // field holds.
        return dagger.internal.p_2.f(io.livekit.android.e2ee.c_2.a_2.a);
    }

    public io.livekit.android.e2ee.b_2.a_2 keyProvider() {
        return provideKeyProvider();
    }

    @Override
    public Object get() {
        return provideKeyProvider();
    }
}
