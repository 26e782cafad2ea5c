// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// Discovery finds nothing: start() only marks the search as running and stop() ends it.
package com.samsung.multiscreen;

public class Search {
    private boolean searching;
    private OnServiceFoundListener onServiceFoundListener;
    private OnServiceLostListener onServiceLostListener;
    private OnStopListener onStopListener;

    Search() {
    }

    public boolean isSearching() {
        return searching;
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        onServiceFoundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        onServiceLostListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }

    public boolean start() {
        searching = true;
        return true;
    }

    public boolean stop() {
        if (!searching) return false;
        searching = false;
        if (onStopListener != null) onStopListener.onStop();
        return true;
    }

    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    public interface OnStopListener {
        void onStop();
    }
}
