package app.download.di;

import download.togo.bridge.PairStateFlow;
import ic.e_2;
import rd.a_2;

public final class DownloadSettingsFactory implements a_2<PairStateFlow> {
    private final ExoPlayerModule module;

    public DownloadSettingsFactory(ExoPlayerModule exoPlayerModule) {
        this.module = exoPlayerModule;
    }

    public static DownloadSettingsFactory create(ExoPlayerModule exoPlayerModule) {
        return new DownloadSettingsFactory(exoPlayerModule);
    }

    /**
     * Typed as PairStateFlow and obtained from provideDownloadStatus. The factory adds nothing, so
     * behaviour changes belong in the module.
     */
    public static PairStateFlow provideDownloadSettings(ExoPlayerModule exoPlayerModule) {
        return e_2.e(exoPlayerModule.provideDownloadStatus());
    }

    @Override
    public PairStateFlow get() {
        return provideDownloadSettings(this.module);
    }
}
