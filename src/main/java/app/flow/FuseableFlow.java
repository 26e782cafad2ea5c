/*
 * Joins the fuseable queue contract and a Reactive Streams Subscription in one type.
 */
package app.flow;

import org.reactivestreams.Subscription;

public interface FuseableFlow<T> extends Fuseable<T>, Subscription {

}
