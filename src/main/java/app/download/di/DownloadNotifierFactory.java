package app.download.di;

import download.togo.bridge.MapStateFlow;
import ic.e_2;
import rd.a_2;

public final class DownloadNotifierFactory implements a_2<MapStateFlow> {
    private final ExoPlayerModule module;

    public DownloadNotifierFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadNotifierFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadNotifierFactory(exoPlayerModule);
    }

    /**
     * Typed as MapStateFlow and obtained from provideDownloadsMap. With no input beyond the
     * module, its state is the only source.
     */
    public static MapStateFlow provideDownloadNotifier(ExoPlayerModule exoPlayerModule) {
        return e_2.e(exoPlayerModule.provideDownloadsMap());
    }

    @Override
    public MapStateFlow get() {
        return provideDownloadNotifier(this.module);
    }
}
