/*
 * Builds a new DownloadServiceController around the Application taken from the wrapped provider.
 * get() forwards to the static newInstance, so both paths construct it the same way. Each get()
 * call creates a fresh controller and caches nothing.
 */
package app.download.factories;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Provider {

    private final Provider<Application> applicationProvider;

    public ApplicationContextFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationContextFactory create(Provider<Application> applicationProvider) {

        return new ApplicationContextFactory(applicationProvider);
    }

    public static DownloadServiceController newInstance(Application context) {

        return new DownloadServiceController(context);
    }

    @Override
    public DownloadServiceController get() {
        // The Application is read from the provider on every call, so any scoping of the context
        // comes from that provider and not from this class.
        return ApplicationContextFactory.newInstance(applicationProvider.get());
    }
}
