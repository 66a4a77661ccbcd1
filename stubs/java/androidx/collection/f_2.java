package androidx.collection;

/** Stand-in for androidx.collection's LongSparseArray under a shortened name. */
public class f_2<E> extends LongSparseArray<E> {
}
