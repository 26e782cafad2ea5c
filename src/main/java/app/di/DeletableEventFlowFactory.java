/*
 * Exposes the module's MutableSharedFlow of DeletableType values, a hot stream that callers can
 * both emit into and collect from; get() needs no other dependency.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableSharedFlow;

import javax.inject.Provider;

public final class DeletableEventFlowFactory implements Provider {
    private final ExApplicationModule module;

    public DeletableEventFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static DeletableEventFlowFactory create(ExApplicationModule module) {
        return new DeletableEventFlowFactory(module);
    }

    /**
     * Whether all callers share one flow depends on the module returning the same instance; this
     * method only null-checks it.
     */
    public static MutableSharedFlow<DeletableType> provideDeletableEvents(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideDeletableEvents());
    }

    @Override
    public MutableSharedFlow<DeletableType> get() {
        return provideDeletableEvents(module);
    }
}
