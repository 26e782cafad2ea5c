/*
 * Functional interface converting one value of type T into R.
 */
package functions;

public interface Mapper<T, R> {
    R apply(T value);
}
