/*
 * Declares one no-argument void method, cancel, usable as lambda target.
 */
package functions;

public interface Cancellable
{
    void cancel();
}
