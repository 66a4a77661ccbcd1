package org.normebex.ui.moment.ui;

import i7.g_2;

/**
 * Accepts any Throwable and does nothing with it.
 */
public final class IgnoreThrowableConsumer implements g_2 {
    @Override
    public final void accept(Object throwable) {
        Throwable e = (Throwable) throwable;
    }
}
