package app.flow;

import reactive.Callback;

public interface ValueSource<T> {

    /**
     * Supplies the Callback through which values of type T are delivered.
     */
    Callback<T> provide();
}
