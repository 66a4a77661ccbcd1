/*
 * Supplies a q_2 built by n0_2.a.o from an Android Context taken from its provider; get() resolves
 * the Context and calls n0_2.a.o every time, leaving any Singleton reuse to the container.
 */
package io.livekit.android.dagger;

import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata("javax.inject.Singleton")
public final class QueueFactory implements Factory<q_2> {
    private final Provider<Context> contextProvider;

    public QueueFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static QueueFactory create(Provider<Context> contextProvider) {
        return new QueueFactory(contextProvider);
    }

    public static q_2 provideQueue(Context contextProvider) {
        // A null q_2 from n0_2.a.o fails with NullPointerException instead of entering the graph.
        return Preconditions.checkNotNullFromProvides(n0_2.a.o(contextProvider));
    }

    @Override
    public q_2 get() {
        return provideQueue(this.contextProvider.get());
    }
}
