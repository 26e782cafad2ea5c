package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import app.asset.BooleanFlowDelegate;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the module's SharedService. Each get() asks the module again; this class keeps no
 * instance.
 */
public final class SharedServiceFactory implements a_2 {
    private final ExApplicationModule module;

    public SharedServiceFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static SharedServiceFactory create(ExApplicationModule module) {
        return new SharedServiceFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static BooleanFlowDelegate provideSharedService(ExApplicationModule instance) {
        return e_2.e(instance.provideSharedService());
    }

    @Override
    public BooleanFlowDelegate get() {
        return provideSharedService(module);
    }
}
