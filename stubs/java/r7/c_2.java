package r7;

/** Stand-in for javax.inject.Provider under a shortened name. */
public interface c_2<T> {
    T get();
}
