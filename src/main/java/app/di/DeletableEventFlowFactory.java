package app.di;

import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import ic.e_2;

import kotlinx.coroutines.flow.MutableSharedFlow;

import rd.a_2;

/**
 * Supplies the module's flow of DeletableType events. Each get() asks the module again, so the
 * module decides whether all callers share one flow.
 */
public final class DeletableEventFlowFactory implements a_2 {
    private final ExApplicationModule module;

    public DeletableEventFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static DeletableEventFlowFactory create(ExApplicationModule module) {
        return new DeletableEventFlowFactory(module);
    }

    /**
     * Static form for callers holding the module.
     */
    public static MutableSharedFlow<DeletableType> provideDeletableEvents(ExApplicationModule instance) {
        return e_2.e(instance.provideDeletableEvents());
    }

    @Override
    public MutableSharedFlow<DeletableType> get() {
        return provideDeletableEvents(module);
    }
}
