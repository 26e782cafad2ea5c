/*
 * Exposes the CoroutineDispatcher from CoroutinesModule as a provider. get() asks the module for
 * the dispatcher on every call and rejects a null result.
 */
package app.di2;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DispatcherFactory implements Provider {
    private final CoroutinesModule module;

    public DispatcherFactory(CoroutinesModule module) {
        this.module = module;
    }

    public static DispatcherFactory create(CoroutinesModule module) {
        return new DispatcherFactory(module);
    }

    public static CoroutineDispatcher provideDispatcher(CoroutinesModule module) {
        // Dagger's checkNotNullFromProvides throws a NullPointerException if the module returns
        // null, so callers never receive a null dispatcher.
        return Preconditions.checkNotNullFromProvides(module.provideDispatcher());
    }

    @Override
    public CoroutineDispatcher get() {
        return provideDispatcher(module);
    }
}
