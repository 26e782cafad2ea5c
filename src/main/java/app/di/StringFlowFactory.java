/*
 * Supplies the module's MutableStateFlow of String; get() needs no other dependency and always
 * holds a current value for collectors.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class StringFlowFactory implements Provider {

    private final ExApplicationModule module;

    public StringFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static StringFlowFactory create(ExApplicationModule module) {
        return new StringFlowFactory(module);
    }

    /**
     * Whether callers share one flow depends on the module; this method only null-checks the
     * result.
     */
    public static MutableStateFlow<String> provideStringFlow(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideStringFlow());
    }

    @Override
    public MutableStateFlow<String> get() {
        return provideStringFlow(module);
    }
}
