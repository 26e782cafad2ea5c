/*
 * Obtains a NotificationManagerCompat from the module, using the Application supplied by
 * applicationProvider. get() resolves the Application on each call and delegates to the static
 * provideNotificationManager, which null-checks the module's result.
 */
package app.di;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<Application> applicationProvider;

    public NotificationManagerFactory(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static NotificationManagerFactory create(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        return new NotificationManagerFactory(module, applicationProvider);
    }

    /**
     * Callers can use this directly with an existing Application and skip the factory; a null
     * manager from the module raises NullPointerException.
     */
    public static NotificationManagerCompat provideNotificationManager(ExApplicationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(application));
    }

    @Override
    public NotificationManagerCompat get() {
        return provideNotificationManager(module, applicationProvider.get());
    }
}
