/*
 * Supplies the static field io.livekit.android.e2ee.c_2.a_2.a as an unscoped
 * io.livekit.android.e2ee.b_2.a_2 binding, through one shared, stateless factory.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class KeyProviderFactory implements Factory {
    static final class InstanceHolder {
        static final KeyProviderFactory INSTANCE = new KeyProviderFactory();

        private InstanceHolder() {
        }
    }

    public static KeyProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.e2ee.b_2.a_2 provideKeyProvider() {
        // getClass() throws if n0_2.a is null; the read that follows returns whatever object that
        // static field holds at call time, and checkNotNullFromProvides rejects null.
        n0_2.a.getClass();
        return Preconditions.checkNotNullFromProvides(io.livekit.android.e2ee.c_2.a_2.a);
    }

    public io.livekit.android.e2ee.b_2.a_2 keyProvider() {
        return provideKeyProvider();
    }

    @Override
    public Object get() {
        return provideKeyProvider();
    }
}
