/*
 * Declares a supplier of an RxJava MaybeSource, which emits at most one value.
 */
package app.flow;

import io.reactivex.MaybeSource;

public interface ValueSource<T> {

    MaybeSource<T> provide();
}
