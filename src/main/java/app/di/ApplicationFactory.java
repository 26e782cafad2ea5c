package app.di;

import android.app.Application;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the module's Application. Each get() asks the module again; nothing is kept here.
 */
public final class ApplicationFactory implements a_2 {
    private final ExApplicationModule module;

    public ApplicationFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(ExApplicationModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static Application provideApplication(ExApplicationModule instance) {
        return e_2.e(instance.provideApplication());
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }
}
