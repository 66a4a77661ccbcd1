package io.livekit.android.dagger;

import okhttp3.OkHttpClient;

/**
 * Each get() resolves the client provider again and hands the client to i1_2.a.f, and no result is
 * cached in this class.
 */
@dagger.internal.e_2
@dagger.internal.r_2("javax.inject.Named")
@dagger.internal.s_2("javax.inject.Singleton")
public final class OkHttpClientFactory implements dagger.internal.h_2<OkHttpClient> {
    private final r7.c_2<OkHttpClient> clientProvider;

    public OkHttpClientFactory(r7.c_2<OkHttpClient> clientProvider) {
        this.clientProvider = clientProvider;
    }

    public static OkHttpClientFactory create(r7.c_2<OkHttpClient> clientProvider) {
        return new OkHttpClientFactory(clientProvider);
    }

    public static OkHttpClient provideClient(OkHttpClient clientProvider) {
        return dagger.internal.p_2.f(i1_2.a.f(clientProvider));
    }

    @Override
    public OkHttpClient get() {
        return provideClient(this.clientProvider.get());
    }
}
