// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// The receiver app on a TV: 404 while it is not installed; install() installs it, connect() starts it.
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
        if (!service.installed) {
            result.onError(notInstalled());
            return;
        }
        service.running = true;
        result.onSuccess(new Client());
    }

    public void install(Result<Boolean> result) {
        service.installed = true;
        result.onSuccess(true);
    }

    public void getInfo(Result<ApplicationInfo> result) {
        if (service.installed) result.onSuccess(new ApplicationInfo(service.running));
        else result.onError(notInstalled());
    }

    private Error notInstalled() {
        return new Error(404, uri + " is not installed on " + service.getName());
    }
}
