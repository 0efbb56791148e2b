package app.bravevel;

import io.reactivex.functions.Function;

/**
 * Maps one value of an Rx chain to another.
 */
public interface MapFunction<T, R> extends Function<T, R> {
    @Override
    R apply(T t) throws Exception;
}
