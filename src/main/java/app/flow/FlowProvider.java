/*
 * Declares a source that supplies a Reactive Streams Publisher through createFlow.
 */
package app.flow;

import org.reactivestreams.Publisher;

public interface FlowProvider<T> {

    Publisher<T> createFlow();
}
