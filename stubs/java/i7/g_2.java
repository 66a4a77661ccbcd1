package i7;

import io.reactivex.functions.Consumer;

/** Stand-in for RxJava's Consumer under a shortened name. */
public interface g_2<T> extends Consumer<T> {
}
