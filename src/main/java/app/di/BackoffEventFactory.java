/*
 * Supplies a BackoffState from ExApplicationModule; get() needs no other dependency and routes
 * through provideBackoffEvent, so each request calls the module method again.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.base.ui.BackoffState;

public final class BackoffEventFactory implements Provider {
    private final ExApplicationModule module;

    public BackoffEventFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static BackoffEventFactory create(ExApplicationModule module) {
        return new BackoffEventFactory(module);
    }

    /**
     * A null from the module is rejected here with a NullPointerException instead of being handed
     * on to consumers.
     */
    public static BackoffState provideBackoffEvent(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideBackoffEvent());
    }

    @Override
    public BackoffState get() {
        return provideBackoffEvent(module);
    }
}
