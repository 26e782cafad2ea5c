// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
package com.samsung.multiscreen;

public interface Result<T> {
    void onSuccess(T result);

    void onError(Error error);
}
