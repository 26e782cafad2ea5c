/*
 * Supplies an app.base.ui.BooleanFlowDelegate from the module's provideService; get() needs no
 * other dependency.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.base.ui.BooleanFlowDelegate;

public final class ServiceFactory implements Provider {
    private final ExApplicationModule module;

    public ServiceFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static ServiceFactory create(ExApplicationModule module) {
        return new ServiceFactory(module);
    }

    /**
     * A null from the module raises NullPointerException through checkNotNullFromProvides.
     */
    public static BooleanFlowDelegate provideService(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideService());
    }

    @Override
    public BooleanFlowDelegate get() {
        return provideService(module);
    }
}
