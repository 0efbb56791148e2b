/*
 * Stand-in for the obfuscated name of RxJava's SingleOnSubscribe: the code that ac.create runs for
 * each subscriber, given that subscriber's emitter (ad).
 */
package io.reactivex;

public interface af<T> {
    void subscribe(ad<T> emitter) throws Exception;
}
