/*
 * Exposes the StringStateFlow returned by ExoPlayerModule.provideDownloadProgress as an injectable
 * Provider, with the module as its only dependency.
 */
package app.download.di;

import download.togo.bridge.StringStateFlow;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadIndexFactory implements Provider<StringStateFlow> {
    private final ExoPlayerModule module;

    public DownloadIndexFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadIndexFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadIndexFactory(exoPlayerModule);
    }

    /**
     * Delegates straight to the module and throws NullPointerException if the module yields null.
     */
    public static StringStateFlow provideDownloadIndex(ExoPlayerModule exoPlayerModule) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadProgress());
    }

    /**
     * Each call runs the module method again.
     */
    @Override
    public StringStateFlow get() {
        return provideDownloadIndex(this.module);
    }
}
