package app.flow;

import java.util.concurrent.Callable;

/**
 * Narrows Callable so that callers of call need not handle checked exceptions.
 */
public interface ResultCallable<T> extends Callable<T> {

    /**
     * Computes a result without declaring checked exceptions.
     *
     * @return computed result
     */
    @Override T call();
}
