/*
 * Supplies the Application held by ExApplicationModule to injection code: get() delegates to the
 * static provideApplication, which asks the module and passes the result through Dagger's
 * Preconditions.checkNotNullFromProvides.
 */
package app.di;

import android.app.Application;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationFactory implements Provider {
    private final ExApplicationModule module;

    public ApplicationFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(ExApplicationModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * Throws NullPointerException rather than returning null when the module yields no
     * Application.
     */
    public static Application provideApplication(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplication());
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }
}
