package org.normebex.ui.moment.ui;

import d8.l_2;

/**
 * The argument must be an Exception. It prints the stack trace and returns null.
 */
public final class PrintStackTraceFunction implements l_2 {
    @Override
    public final Object invoke(Object throwable) {
        ((Exception) throwable).printStackTrace();
        return null;
    }
}
