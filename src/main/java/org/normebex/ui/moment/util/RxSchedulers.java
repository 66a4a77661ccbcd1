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

    /** Turns a wallet answer with an error code (e != 0) into an error whose message is the code. */
    public static <T> io.reactivex.ObservableSource<T> handleResult(io.reactivex.Observable<T> upstream) {
        return upstream.flatMap(value -> {
            if (value instanceof org.normebex.ui.wallet.model.BaseRes && ((org.normebex.ui.wallet.model.BaseRes) value).e != 0) {
                return io.reactivex.Observable.<T>error(new Exception(String.valueOf(((org.normebex.ui.wallet.model.BaseRes) value).e)));
            }
            return io.reactivex.Observable.just(value);
        });
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }
}
