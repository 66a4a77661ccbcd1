package dagger.internal;

/** Stand-in for dagger.internal.Preconditions under a shortened name: f = checkNotNullFromProvides. */
public final class p_2 {
    private p_2() {
    }

    public static <T> T f(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }
}
