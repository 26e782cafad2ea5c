/*
 * Supplies the module's MutableSharedFlow of Unit, a signal stream whose emissions carry no data;
 * get() needs no other dependency.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import javax.inject.Provider;

public final class UnitFlowFactory implements Provider {

    private final ExApplicationModule module;

    public UnitFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static UnitFlowFactory create(ExApplicationModule module) {
        return new UnitFlowFactory(module);
    }

    /**
     * Only null-checks the module's flow; whether the instance is shared depends on the module.
     */
    public static MutableSharedFlow<Unit> provideUnitFlow(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideUnitFlow());
    }

    @Override
    public MutableSharedFlow<Unit> get() {
        return provideUnitFlow(module);
    }
}
