/*
 * Functional interface receiving a primitive long, avoiding boxing, returning nothing.
 */
package functions;

public interface LongCallback {
    void accept(long value);
}
