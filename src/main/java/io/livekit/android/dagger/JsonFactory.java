package io.livekit.android.dagger;

@dagger.internal.e_2
@dagger.internal.r_2
@dagger.internal.s_2("dagger.Reusable")
public final class JsonFactory implements dagger.internal.h_2 {
    /**
     * This holder is initialized on first access, so INSTANCE is created lazily on the first
     * create() call and exactly once under JVM class-initialization rules.
     */
    static final class InstanceHolder {
        static final JsonFactory INSTANCE = new JsonFactory();

        private InstanceHolder() {
        }
    }

    public static JsonFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static kotlinx.serialization.json.b_2 provideJson() {
        return dagger.internal.p_2.f(o_2.a_6.a());
    }

    public kotlinx.serialization.json.b_2 json() {
        return provideJson();
    }

    @Override
    public Object get() {
        return provideJson();
    }
}
