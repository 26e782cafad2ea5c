/*
 * Obtains a PowerManager from the module using the Application resolved on each get(). The class
 * has no static create, so it is built through its constructor.
 */
package app.di;

import android.app.Application;
import android.os.PowerManager;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PowerManagerFactory implements Provider {

    private ExApplicationModule module;
    private Provider<Application> applicationProvider;

    public PowerManagerFactory(ExApplicationModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * A null PowerManager from the module raises NullPointerException through
     * checkNotNullFromProvides.
     */
    public static PowerManager providePowerManager(ExApplicationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.providePowerManager(application));
    }

    @Override
    public PowerManager get() {
        return providePowerManager(module, applicationProvider.get());
    }
}
