/*
 * Exposes the PairStateFlow returned by ExoPlayerModule.provideDownloadStatus as an injectable
 * Provider, with the module as its only dependency.
 */
package app.download.di;

import download.togo.bridge.PairStateFlow;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadSettingsFactory implements Provider<PairStateFlow> {
    private final ExoPlayerModule module;

    public DownloadSettingsFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadSettingsFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadSettingsFactory(exoPlayerModule);
    }

    /**
     * Delegates straight to the module and throws NullPointerException if the module yields null.
     */
    public static PairStateFlow provideDownloadSettings(ExoPlayerModule exoPlayerModule) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadStatus());
    }

    /**
     * Each call runs the module method again.
     */
    @Override
    public PairStateFlow get() {
        return provideDownloadSettings(this.module);
    }
}
