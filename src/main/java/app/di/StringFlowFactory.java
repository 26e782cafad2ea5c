package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import kotlinx.coroutines.flow.MutableStateFlow;

import rd.a_2;

/**
 * Supplies the module's flow of Strings. Each get() asks the module again; nothing is cached here.
 */
public final class StringFlowFactory implements a_2 {

    private final ExApplicationModule module;

    public StringFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static StringFlowFactory create(ExApplicationModule module) {
        return new StringFlowFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static MutableStateFlow<String> provideStringFlow(ExApplicationModule instance) {
        return e_2.e(instance.provideStringFlow());
    }

    @Override
    public MutableStateFlow<String> get() {
        return provideStringFlow(module);
    }
}
