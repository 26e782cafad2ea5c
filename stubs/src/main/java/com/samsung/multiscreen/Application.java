// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// With no TV on the network every request fails with an error.
package com.samsung.multiscreen;

public class Application {
    private final Service service;
    private final String uri;
    private final String channelId;

    Application(Service service, String uri, String channelId) {
        this.service = service;
        this.uri = uri;
        this.channelId = channelId;
    }

    public void connect(Result<Client> result) {
        result.onError(unreachable());
    }

    public void install(Result<Boolean> result) {
        result.onError(unreachable());
    }

    public void getInfo(Result<ApplicationInfo> result) {
        result.onError(unreachable());
    }

    private Error unreachable() {
        return new Error(-1, "Service " + service.getName() + " is not reachable");
    }
}
