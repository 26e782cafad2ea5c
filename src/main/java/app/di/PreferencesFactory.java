/*
 * Supplies a ConfigProvider from the module; get() needs no other dependency and routes through
 * the static providePreferences.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import app.prefs.ConfigProvider;

import javax.inject.Provider;

public final class PreferencesFactory implements Provider {
    private final ExApplicationModule module;

    public PreferencesFactory(ExApplicationModule module) {
        this.module = module;
    }

    public static PreferencesFactory create(ExApplicationModule module) {
        return new PreferencesFactory(module);
    }

    /**
     * Rejects a null result from the module with a NullPointerException.
     */
    public static ConfigProvider providePreferences(ExApplicationModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.providePreferences());
    }

    @Override
    public ConfigProvider get() {
        return providePreferences(module);
    }
}
