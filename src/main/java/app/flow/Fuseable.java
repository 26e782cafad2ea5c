package app.flow;

public interface Fuseable<T> extends Source<T> {

    /**
     * Asks for the given fusion mode; the int result reports the outcome.
     */
    int requestFusion(int fusionMode);
}
