/*
 * Stand-in for the obfuscated name of RxJava's SingleObserver: the served io.reactivex.SingleObserver
 * (onSubscribe, onSuccess, onError) under the name its users implement.
 */
package io.reactivex;

public interface ae<T> extends SingleObserver<T> {
}
