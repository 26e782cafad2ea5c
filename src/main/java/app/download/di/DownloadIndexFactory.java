package app.download.di;

import download.togo.bridge.StringStateFlow;
import ic.e_2;
import rd.a_2;

public final class DownloadIndexFactory implements a_2<StringStateFlow> {
    private final ExoPlayerModule module;

    public DownloadIndexFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadIndexFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadIndexFactory(exoPlayerModule);
    }

    /**
     * Typed as StringStateFlow but sourced from provideDownloadProgress. The module alone decides
     * its contents.
     */
    public static StringStateFlow provideDownloadIndex(ExoPlayerModule exoPlayerModule) {
        return e_2.e(exoPlayerModule.provideDownloadProgress());
    }

    @Override
    public StringStateFlow get() {
        return provideDownloadIndex(this.module);
    }
}
