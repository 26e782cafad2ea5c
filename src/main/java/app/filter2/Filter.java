/*
 * Declares a generic predicate that tests whether one object matches.
 */
package app.filter2;

public interface Filter<T> {

    boolean matches(T object);

}
