// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// Discovery reports the TVs in NETWORK (none unless a test puts one there) when the search starts.
package com.samsung.multiscreen;

import java.util.ArrayList;
import java.util.List;

public class Search {
    /** The TVs on the local network. */
    public static final List<Service> NETWORK = new ArrayList<>();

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
        for (Service service : new ArrayList<>(NETWORK)) {
            if (onServiceFoundListener != null) onServiceFoundListener.onFound(service);
        }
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
