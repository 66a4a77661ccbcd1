/*
 * Exposes the z6.b_2 returned by c() of a held w_2 as an unscoped, nullable binding, calling c()
 * afresh on each get() and passing null through unchecked.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata
public final class TrackProviderFactory implements Factory<z6.b_2> {
    private final w_2 sourceProvider;

    public TrackProviderFactory(w_2 sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Nullable
    public static z6.b_2 provideTrackProvider(w_2 sourceProvider) {
        // No Preconditions check here, matching the @Nullable marks on this method and on get().
        return sourceProvider.c();
    }

    public static TrackProviderFactory create(w_2 sourceProvider) {
        return new TrackProviderFactory(sourceProvider);
    }

    @Override
    @Nullable
    public z6.b_2 get() {
        return provideTrackProvider(this.sourceProvider);
    }
}
