/*
 * An RxJava SimpleQueue that can also negotiate an integer fusion mode.
 */
package app.flow;

import io.reactivex.internal.fuseable.SimpleQueue;

public interface Fuseable<T> extends SimpleQueue<T> {

    int requestFusion(int fusionMode);
}
