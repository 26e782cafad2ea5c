package app.flow;

import reactive.Flow;

public interface FlowProvider<T> {

    /**
     * Supplies the Flow that this provider makes available to callers.
     */
    Flow<T> createFlow();
}
