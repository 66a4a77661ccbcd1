package io.reactivex.disposables;

/** Stand-in for RxJava's Disposable under a shortened name: wraps the subscription's Disposable. */
public final class c_2 implements Disposable {
    private final Disposable disposable;

    public c_2(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
