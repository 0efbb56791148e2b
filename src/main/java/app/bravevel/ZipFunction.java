package app.bravevel;

import io.reactivex.functions.Function3;

/**
 * Combines the results of three Rx sources into one value.
 */
public interface ZipFunction<A, B, C, R> extends Function3<A, B, C, R> {
    @Override
    R apply(A a, B b, C c) throws Exception;
}
