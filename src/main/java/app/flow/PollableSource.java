package app.flow;

public interface PollableSource<T> extends Source<T> {

    /**
     * Overrides poll from Source so that it returns a T.
     */
    @Override
    T poll();
}
