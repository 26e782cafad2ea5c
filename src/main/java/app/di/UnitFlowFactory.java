package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import rd.a_2;

/**
 * Supplies the module's flow of Unit events. Each get() asks the module again; nothing is cached
 * here.
 */
public final class UnitFlowFactory implements a_2 {

    private final ExApplicationModule module;

    public UnitFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static UnitFlowFactory create(ExApplicationModule module) {
        return new UnitFlowFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static MutableSharedFlow<Unit> provideUnitFlow(ExApplicationModule instance) {
        return e_2.e(instance.provideUnitFlow());
    }

    @Override
    public MutableSharedFlow<Unit> get() {
        return provideUnitFlow(module);
    }
}
