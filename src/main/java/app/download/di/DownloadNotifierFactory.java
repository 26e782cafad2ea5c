/*
 * Exposes the MapStateFlow returned by ExoPlayerModule.provideDownloadsMap as an injectable
 * Provider, with the module as its only dependency.
 */
package app.download.di;

import download.togo.bridge.MapStateFlow;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadNotifierFactory implements Provider<MapStateFlow> {
    private final ExoPlayerModule module;

    public DownloadNotifierFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadNotifierFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadNotifierFactory(exoPlayerModule);
    }

    /**
     * Delegates straight to the module and throws NullPointerException if the module yields null.
     */
    public static MapStateFlow provideDownloadNotifier(ExoPlayerModule exoPlayerModule) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadsMap());
    }

    /**
     * Each call runs the module method again.
     */
    @Override
    public MapStateFlow get() {
        return provideDownloadNotifier(this.module);
    }
}
