/*
 * Supplies the kotlinx.serialization.json.b_2 returned by o_2.a_6.a() from a stateless, shared
 * factory. The Reusable scope metadata lets the container cache the value, but the factory itself
 * calls o_2.a_6.a() on every request and rejects a null result with NullPointerException.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.Reusable")
public final class JsonFactory implements Factory {
    static final class InstanceHolder {
        static final JsonFactory INSTANCE = new JsonFactory();

        private InstanceHolder() {
        }
    }

    public static JsonFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static kotlinx.serialization.json.b_2 provideJson() {
        return Preconditions.checkNotNullFromProvides(o_2.a_6.a());
    }

    public kotlinx.serialization.json.b_2 json() {
        return provideJson();
    }

    @Override
    public Object get() {
        return provideJson();
    }
}
