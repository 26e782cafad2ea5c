package app.flow;

import streams.Subscription;

/**
 * One object acts as both a fuseable source and a Subscription.
 */
public interface FuseableFlow<T> extends Fuseable<T>, Subscription {

}
