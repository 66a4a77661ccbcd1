package dagger.internal;

/** Stand-in for dagger.internal.Factory under a shortened name: a provider of T. */
public interface h_2<T> extends r7.c_2<T> {
}
