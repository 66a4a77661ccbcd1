/*
 * Supplies an OkHttpClient derived from another OkHttpClient binding: get() reads the provided
 * client and passes it to i1_2.a.f, whose result becomes the binding. The Singleton scope is only
 * recorded here, so this factory calls i1_2.a.f on each get().
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata("javax.inject.Singleton")
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final Provider<OkHttpClient> clientProvider;

    public OkHttpClientFactory(Provider<OkHttpClient> clientProvider) {
        this.clientProvider = clientProvider;
    }

    public static OkHttpClientFactory create(Provider<OkHttpClient> clientProvider) {
        return new OkHttpClientFactory(clientProvider);
    }

    public static OkHttpClient provideClient(OkHttpClient clientProvider) {
        // checkNotNullFromProvides throws NullPointerException if i1_2.a.f returns null.
        return Preconditions.checkNotNullFromProvides(i1_2.a.f(clientProvider));
    }

    @Override
    public OkHttpClient get() {
        return provideClient(this.clientProvider.get());
    }
}
