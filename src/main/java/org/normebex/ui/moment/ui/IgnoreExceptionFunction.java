package org.normebex.ui.moment.ui;

import d8.l_2;

/**
 * The argument must be an Exception, or the cast fails. It returns null and does nothing else.
 */
public final class IgnoreExceptionFunction implements l_2 {
    @Override
    public final Object invoke(Object throwable) {
        Exception e = (Exception) throwable;
        return null;
    }
}
