package functions;

/**
 * Functional interface that tests one value of type T, returning boolean.
 */
public interface Filter<T> {
    boolean test(T value);
}
