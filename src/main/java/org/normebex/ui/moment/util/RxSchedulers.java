package org.normebex.ui.moment.util;

import org.normebex.messenger.ApplicationLoader;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers of the app's Rx chains: work on the IO pool, results on the UI thread.
 */
public class RxSchedulers {

    private static final Scheduler MAIN = Schedulers.from(command -> ApplicationLoader.getApplicationHandler().post(command));

    public static Scheduler mainThread() {
        return MAIN;
    }

    public static Scheduler scheduler() {
        return MAIN;
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }
}
