/*
 * Exposes the BooleanStateFlow returned by ExoPlayerModule.provideDownloadingState as an
 * injectable Provider, with the module as its only dependency.
 */
package app.download.di;

import download.togo.bridge.BooleanStateFlow;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadConfigFactory implements Provider<BooleanStateFlow> {
    private final ExoPlayerModule module;

    public DownloadConfigFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadConfigFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadConfigFactory(exoPlayerModule);
    }

    /**
     * Delegates straight to the module and throws NullPointerException if the module yields null.
     */
    public static BooleanStateFlow provideDownloadConfig(ExoPlayerModule exoPlayerModule) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadingState());
    }

    /**
     * Each call runs the module method again.
     */
    @Override
    public BooleanStateFlow get() {
        return provideDownloadConfig(this.module);
    }
}
