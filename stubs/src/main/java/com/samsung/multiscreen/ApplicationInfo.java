// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
package com.samsung.multiscreen;

public class ApplicationInfo {
    private final boolean running;

    ApplicationInfo(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
