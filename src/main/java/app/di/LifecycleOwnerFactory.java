package app.di;

import androidx.lifecycle.LifecycleOwner;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the module's LifecycleOwner. get() calls the module every time, so the module decides
 * any sharing.
 */
public final class LifecycleOwnerFactory implements a_2 {
    private final ExApplicationModule module;

    public LifecycleOwnerFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static LifecycleOwnerFactory create(ExApplicationModule module) {
        return new LifecycleOwnerFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static LifecycleOwner provideLifecycleOwner(ExApplicationModule instance) {
        return e_2.e(instance.provideLifecycleOwner());
    }

    @Override
    public LifecycleOwner get() {
        return provideLifecycleOwner(module);
    }
}
