package app.flow;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * Redeclares SimpleQueue's poll without its checked exception, so callers need no try block.
 */
public interface PollableSource<T> extends SimpleQueue<T> {

    @Override
    T poll();
}
