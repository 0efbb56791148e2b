package app.bravevel;

import io.reactivex.functions.Consumer;

/**
 * Receives the value an Rx source succeeded with.
 */
public interface SuccessConsumer<T> extends Consumer<T> {
    @Override
    void accept(T t) throws Exception;
}
