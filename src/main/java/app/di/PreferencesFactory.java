package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import app.prefs.ConfigProvider;

import rd.a_2;

/**
 * Supplies the module's ConfigProvider. Each get() asks the module again, so the module decides
 * any sharing.
 */
public final class PreferencesFactory implements a_2 {
    private final ExApplicationModule module;

    public PreferencesFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static PreferencesFactory create(ExApplicationModule module) {
        return new PreferencesFactory(module);
    }

    /**
     * Static form for callers that already hold the module.
     */
    public static ConfigProvider providePreferences(ExApplicationModule instance) {
        return e_2.e(instance.providePreferences());
    }

    @Override
    public ConfigProvider get() {
        return providePreferences(module);
    }
}
