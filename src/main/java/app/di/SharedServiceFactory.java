/*
 * Supplies an app.asset.BooleanFlowDelegate from the module's provideSharedService. This is a
 * different type from the app.base.ui one with the same simple name.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import app.asset.BooleanFlowDelegate;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedServiceFactory implements Provider {
    private final ExApplicationModule module;

    public SharedServiceFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static SharedServiceFactory create(ExApplicationModule module) {
        return new SharedServiceFactory(module);
    }

    /**
     * Rejects a null delegate from the module with a NullPointerException.
     */
    public static BooleanFlowDelegate provideSharedService(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSharedService());
    }

    @Override
    public BooleanFlowDelegate get() {
        return provideSharedService(module);
    }
}
