package io.livekit.android.dagger;

import android.content.Context;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2("javax.inject.Singleton")
public final class QueueFactory implements dagger.internal.h_2<q_2> {
    private final r7.c_2<Context> contextProvider;

    public QueueFactory(r7.c_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static QueueFactory create(r7.c_2<Context> contextProvider) {
        return new QueueFactory(contextProvider);
    }

    public static q_2 provideQueue(Context contextProvider) {
        return dagger.internal.p_2.f(n0_2.a.o(contextProvider));
    }

    @Override
    public q_2 get() {
        return provideQueue(this.contextProvider.get());
    }
}
