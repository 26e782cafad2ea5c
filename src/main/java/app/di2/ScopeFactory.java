/*
 * Exposes the CoroutineScope from CoroutinesModule as a provider, and asks the module again on
 * every get() call.
 */
package app.di2;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScopeFactory implements Provider {
    private final CoroutinesModule module;

    public ScopeFactory(CoroutinesModule module) {
        this.module = module;
    }

    public static ScopeFactory create(CoroutinesModule module) {
        return new ScopeFactory(module);
    }

    public static CoroutineScope provideScope(CoroutinesModule module) {
        // A null scope from the module raises a NullPointerException here rather than reaching
        // consumers that take a CoroutineScope, such as FingerprintRepository.
        return Preconditions.checkNotNullFromProvides(module.provideScope());
    }

    @Override
    public CoroutineScope get() {
        return provideScope(module);
    }
}
