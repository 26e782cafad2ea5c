/*
 * Generic single-method callback that passes one value of type T onward.
 */
package app.callbacks;

public interface ValueCallback<T> {
    void give(T value);
}
