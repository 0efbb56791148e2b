/*
 * Stand-in for the obfuscated name of RxJava's SingleSource: the served io.reactivex.SingleSource
 * under the name its users return and pass.
 */
package io.reactivex;

public interface ah<T> extends SingleSource<T> {
}
