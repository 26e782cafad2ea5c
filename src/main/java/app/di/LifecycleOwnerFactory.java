/*
 * Supplies a LifecycleOwner taken from ExApplicationModule; get() needs no other dependency and
 * defers entirely to the static provideLifecycleOwner.
 */
package app.di;

import androidx.lifecycle.LifecycleOwner;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LifecycleOwnerFactory implements Provider {
    private final ExApplicationModule module;

    public LifecycleOwnerFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static LifecycleOwnerFactory create(ExApplicationModule module) {
        return new LifecycleOwnerFactory(module);
    }

    /**
     * A null owner from the module is turned into a NullPointerException here.
     */
    public static LifecycleOwner provideLifecycleOwner(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLifecycleOwner());
    }

    @Override
    public LifecycleOwner get() {
        return provideLifecycleOwner(module);
    }
}
