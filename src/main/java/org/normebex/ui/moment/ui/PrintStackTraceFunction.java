package org.normebex.ui.moment.ui;

import kotlin.jvm.functions.Function1;

/**
 * The argument must be an Exception. It prints the stack trace and returns null.
 */
public final class PrintStackTraceFunction implements Function1 {
    @Override
    public final Object invoke(Object throwable) {
        ((Exception) throwable).printStackTrace();
        return null;
    }
}
