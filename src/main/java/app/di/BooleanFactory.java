/*
 * Produces a Boolean by resolving the Application from its provider on each get() and handing it
 * to the module's provideBoolean, so the value is worked out again for every request.
 */
package app.di;

import android.app.Application;

import app.norvator.tv.norvator.ExApplicationModule;

import javax.inject.Provider;

public final class BooleanFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<Application> applicationProvider;

    public BooleanFactory(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static BooleanFactory create(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        return new BooleanFactory(module, applicationProvider);
    }

    /**
     * No null check is made here because the module returns a primitive boolean; get() autoboxes
     * it into a Boolean for the Provider contract.
     */
    public static boolean provideBoolean(ExApplicationModule instance, Application application) {
        return instance.provideBoolean(application);
    }

    @Override
    public Boolean get() {
        return provideBoolean(module, applicationProvider.get());
    }
}
