/*
 * Stand-in for the obfuscated name of RxJava's Single: wraps a served io.reactivex.Single, and each
 * operator hands on to it and wraps the result, so chains keep this type. It is itself an ah
 * (SingleSource), and it subscribes real SingleObservers (ae).
 */
package io.reactivex;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ac<T> implements ah<T> {
    private final Single<T> single;

    private ac(Single<T> single) {
        this.single = single;
    }

    public static <T> ac<T> just(T item) {
        return new ac<>(Single.just(item));
    }

    public static <T> ac<T> create(final af<T> source) {
        return new ac<>(Single.create(emitter -> source.subscribe(new ad<>(emitter))));
    }

    public static <T> ac<T> defer(Callable<? extends ah<? extends T>> supplier) {
        return new ac<>(Single.defer(supplier));
    }

    public static <T1, T2, T3, R> ac<R> zip(ah<? extends T1> s1, ah<? extends T2> s2, ah<? extends T3> s3,
            Function3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return new ac<>(Single.zip(s1, s2, s3, zipper));
    }

    public ac<T> subscribeOn(Scheduler scheduler) {
        return new ac<>(single.subscribeOn(scheduler));
    }

    public ac<T> observeOn(Scheduler scheduler) {
        return new ac<>(single.observeOn(scheduler));
    }

    public <R> ac<R> map(Function<? super T, ? extends R> mapper) {
        return new ac<>(single.map(mapper));
    }

    public ac<T> timeout(long timeout, TimeUnit unit) {
        return new ac<>(single.timeout(timeout, unit));
    }

    public ac<T> onErrorResumeNext(ah<? extends T> next) {
        return new ac<>(single.onErrorResumeNext(Single.wrap(next)));
    }

    public ac<T> doAfterSuccess(Consumer<? super T> onAfterSuccess) {
        return new ac<>(single.doAfterSuccess(onAfterSuccess));
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
