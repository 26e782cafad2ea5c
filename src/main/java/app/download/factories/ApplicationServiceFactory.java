/*
 * Builds a new DownloadServiceController2 from the Application taken from the wrapped provider.
 * get() and the static newInstance construct it the same way, and each get() call returns a fresh
 * instance.
 */
package app.download.factories;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements Provider {

    private final Provider<Application> applicationProvider;

    public ApplicationServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationServiceFactory create(Provider<Application> applicationProvider) {

        // Static factory with the same effect as calling the constructor directly.
        return new ApplicationServiceFactory(applicationProvider);
    }

    public static DownloadServiceController2 newInstance(Application context) {

        return new DownloadServiceController2(context);
    }

    @Override
    public DownloadServiceController2 get() {
        return ApplicationServiceFactory.newInstance(applicationProvider.get());
    }

}
