/*
 * Produces ExoPlayer's DownloadNotificationHelper by passing the Application from its provider
 * into ExoPlayerModule.provideDownloadNotificationHelper.
 */
package app.download.di;

import android.app.Application;

import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloadNotificationHelperFactory implements Provider<DownloadNotificationHelper> {
    private final Provider<Application> applicationProvider;
    private final ExoPlayerModule module;

    public DownloadNotificationHelperFactory(ExoPlayerModule exoPlayerModule, Provider<Application> provider) {
        this.module = exoPlayerModule;
        this.applicationProvider = provider;
    }

    public static DownloadNotificationHelperFactory create(ExoPlayerModule exoPlayerModule, Provider<Application> provider) {
        return new DownloadNotificationHelperFactory(exoPlayerModule, provider);
    }

    /**
     * Lets a caller that already has the Application skip the Provider. checkNotNullFromProvides
     * turns a null module result into a NullPointerException.
     */
    public static DownloadNotificationHelper provideDownloadNotificationHelper(ExoPlayerModule exoPlayerModule, Application application) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideDownloadNotificationHelper(application));
    }

    /**
     * The Application is fetched again on each call, and nothing is cached here.
     */
    @Override
    public DownloadNotificationHelper get() {
        return provideDownloadNotificationHelper(this.module, this.applicationProvider.get());
    }
}
