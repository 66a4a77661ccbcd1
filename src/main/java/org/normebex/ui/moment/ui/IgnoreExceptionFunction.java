/*
 * Kotlin one-argument callback that casts its argument to Exception, discards it and returns null.
 */
package org.normebex.ui.moment.ui;

import kotlin.jvm.functions.Function1;

public final class IgnoreExceptionFunction implements Function1 {
    @Override
    public final Object invoke(Object throwable) {
        Exception e = (Exception) throwable;
        return null;
    }
}
