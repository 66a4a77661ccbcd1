package d8;

import kotlin.jvm.functions.Function1;

/** Stand-in for Kotlin's Function1 under a shortened name. */
public interface l_2<P, R> extends Function1<P, R> {
}
