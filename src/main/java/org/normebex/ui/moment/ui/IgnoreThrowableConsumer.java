/*
 * RxJava consumer that casts its argument to Throwable and does nothing else with it.
 */
package org.normebex.ui.moment.ui;

import io.reactivex.functions.Consumer;

public final class IgnoreThrowableConsumer implements Consumer {
    @Override
    public final void accept(Object throwable) {
        Throwable e = (Throwable) throwable;
    }
}
