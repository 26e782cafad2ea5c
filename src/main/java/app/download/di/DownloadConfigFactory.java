package app.download.di;

import download.togo.bridge.BooleanStateFlow;
import ic.e_2;
import rd.a_2;

public final class DownloadConfigFactory implements a_2<BooleanStateFlow> {
    private final ExoPlayerModule module;

    public DownloadConfigFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadConfigFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadConfigFactory(exoPlayerModule);
    }

    /**
     * Takes nothing besides the module. The result is whatever provideDownloadingState returns,
     * typed here as BooleanStateFlow.
     */
    public static BooleanStateFlow provideDownloadConfig(ExoPlayerModule exoPlayerModule) {
        return e_2.e(exoPlayerModule.provideDownloadingState());
    }

    @Override
    public BooleanStateFlow get() {
        return provideDownloadConfig(this.module);
    }
}
