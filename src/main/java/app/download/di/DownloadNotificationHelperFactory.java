package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import ic.e_2;
import rd.a_2;

public final class DownloadNotificationHelperFactory implements a_2<DownloadNotificationHelper> {
    private final a_2<Application> applicationProvider;
    private final ExoPlayerModule module;

    public DownloadNotificationHelperFactory(ExoPlayerModule exoPlayerModule, a_2<Application> provider) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
    }

    public static DownloadNotificationHelperFactory create(ExoPlayerModule exoPlayerModule, a_2<Application> provider) {
        return new DownloadNotificationHelperFactory(exoPlayerModule, provider);
    }

    /**
     * Only the Application is passed in. ExoPlayer's DownloadNotificationHelper also needs a
     * channel id, so the module must choose it.
     */
    public static DownloadNotificationHelper provideDownloadNotificationHelper(ExoPlayerModule exoPlayerModule, Application application) {
        return e_2.e(exoPlayerModule.provideDownloadNotificationHelper(application));
    }

    @Override
    public DownloadNotificationHelper get() {
        return provideDownloadNotificationHelper(this.module, this.applicationProvider.get());
    }
}
