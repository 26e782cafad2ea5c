/*
 * Supplies the module's MutableSharedFlow of PaymentManager.PurchaseResult through
 * provideEventFlow; get() needs no other dependency, so purchase results flow wherever this stream
 * is injected.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableSharedFlow;

import payment.PaymentManager;

import javax.inject.Provider;

public final class PlaybackEventFlowFactory implements Provider {
    private final ExApplicationModule module;

    public PlaybackEventFlowFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static PlaybackEventFlowFactory create(ExApplicationModule module) {
        return new PlaybackEventFlowFactory(module);
    }

    /**
     * A MutableSharedFlow can be emitted to and collected by several parties; this method only
     * checks that the module returned one.
     */
    public static MutableSharedFlow<PaymentManager.PurchaseResult> provideEventFlow(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideEventFlow());
    }

    @Override
    public MutableSharedFlow<PaymentManager.PurchaseResult> get() {
        return provideEventFlow(module);
    }
}
