package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.c_2;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for RxJava's Observable under its shortened names, over a real Observable:
 * O6 = timer, l3 = just, z3 = map, r0 = observeOn or compose, Z1 = doFinally, D5 and E5 = subscribe.
 * The operators the code calls by their own names (map, doOnSubscribe, subscribe) keep them.
 */
public final class b0_2<T> {
    private final Observable<T> source;

    public b0_2(ObservableSource<T> source) {
        this.source = Observable.wrap(source);
    }

    public static b0_2<Long> O6(long delay, TimeUnit unit) {
        return new b0_2<>(Observable.timer(delay, unit));
    }

    public static <T> b0_2<T> l3(T item) {
        return new b0_2<>(Observable.just(item));
    }

    public <R> b0_2<R> z3(Function<? super T, ? extends R> mapper) {
        return map(mapper);
    }

    public <R> b0_2<R> map(Function<? super T, ? extends R> mapper) {
        return new b0_2<>(source.map(mapper));
    }

    public b0_2<T> r0(Scheduler scheduler) {
        return new b0_2<>(source.observeOn(scheduler));
    }

    public <R> b0_2<R> r0(ObservableTransformer<? super T, ? extends R> transformer) {
        return new b0_2<>(source.compose(transformer));
    }

    public b0_2<T> doOnSubscribe(Consumer<? super Disposable> onSubscribe) {
        return new b0_2<>(source.doOnSubscribe(onSubscribe));
    }

    public b0_2<T> Z1(Action onFinally) {
        return new b0_2<>(source.doFinally(onFinally));
    }

    public c_2 D5(Consumer<? super T> onNext) {
        return new c_2(source.subscribe(onNext));
    }

    public c_2 E5(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }

    public c_2 subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new c_2(source.subscribe(onNext, onError));
    }
}
