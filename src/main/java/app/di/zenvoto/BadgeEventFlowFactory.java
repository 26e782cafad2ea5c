/*
 * Exposes the module's integer state flow as a Provider, asking the module for it on every get()
 * and rejecting a null result.
 */
package app.di.zenvoto;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class BadgeEventFlowFactory implements Provider<MutableStateFlow<Integer>> {
    private final ZenvotoModule module;

    public BadgeEventFlowFactory(ZenvotoModule module) {
        this.module = module;
    }

    @Override
    public MutableStateFlow<Integer> get() {
        return provideBadgeEvents(module);
    }

    public static BadgeEventFlowFactory create(ZenvotoModule module) {
        return new BadgeEventFlowFactory(module);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException when createBadgeFlow returns null and
     * otherwise returns the flow unchanged.
     */
    public static MutableStateFlow<Integer> provideBadgeEvents(ZenvotoModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.createBadgeFlow());
    }

}
