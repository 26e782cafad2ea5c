/*
 * Functional interface mapping two arguments of types T1, T2 to R.
 */
package functions;

public interface Function2<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
