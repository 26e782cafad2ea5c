/*
 * Functional interface that tests two arguments together, yielding a boolean.
 */
package functions;

public interface Predicate2<T1, T2> {
    boolean test(T1 t1, T2 t2);
}
