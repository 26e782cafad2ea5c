/*
 * Provider that builds an AppConfigModel through the module, feeding it the version code read from
 * its provider on each get(). Nothing is cached, so each call yields a new model.
 */
package app.common;

import app.prefs.AppConfigModel;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class AppConfigFactory implements Provider<AppConfigModel> {
    private final AppModule module;
    private final Provider<Integer> versionCodeProvider;

    public AppConfigFactory(AppModule module, Provider<Integer> versionCodeProvider) {
        this.module = module;
        this.versionCodeProvider = versionCodeProvider;
    }

    public static AppConfigFactory create(AppModule module, Provider<Integer> versionCodeProvider) {
        return new AppConfigFactory(module, versionCodeProvider);
    }

    /**
     * Static form of get() that takes the version code directly. The module result goes through
     * DaggerHelper.requireNonNull.
     */
    public static AppConfigModel provideAppConfig(AppModule module, int versionCode) {
        return DaggerHelper.requireNonNull(module.provideAppConfig(versionCode));
    }

    @Override
    public AppConfigModel get() {
        return provideAppConfig(module, versionCodeProvider.get());
    }
}
