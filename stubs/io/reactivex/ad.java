/*
 * Stand-in for the obfuscated name of RxJava's SingleEmitter: wraps the served
 * io.reactivex.SingleEmitter that Single.create hands to ac.create's af.
 */
package io.reactivex;

public final class ad<T> {
    private final SingleEmitter<T> emitter;

    ad(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public boolean isDisposed() {
        return emitter.isDisposed();
    }

    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
