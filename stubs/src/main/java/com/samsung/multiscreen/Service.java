// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// A TV on the network (see Search.NETWORK), which may have the receiver app installed and running.
package com.samsung.multiscreen;

import android.content.Context;

public class Service {
    private final String id;
    private final String name;
    boolean installed;
    boolean running;

    public Service(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Search search(Context context) {
        return new Search();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Application createApplication(String uri, String channelId) {
        return new Application(this, uri, channelId);
    }
}
