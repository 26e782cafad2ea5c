/*
 * Declares a single callback that receives an integer error code.
 */
package app.cast3;

public interface ErrorListener {
    void onError(int errorCode);
}
