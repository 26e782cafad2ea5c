/*
 * Provider that reads the asset cue points from UserPrefs through the module on each get(),
 * resolving the prefs provider every time. Unlike the sibling factories it has no static create
 * method, so it is built with its constructor.
 */
package app.common;

import app.prefs.UserPrefs;

import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class AssetCuePointsFactory implements Provider<AssetCuePoints> {
    private AppModule module;
    private Provider<UserPrefs> spProvider;

    public AssetCuePointsFactory(AppModule module, Provider<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    public static AssetCuePoints provideAssetCuePoints(AppModule module1, UserPrefs sharedPrefs) {
        return DaggerHelper.requireNonNull(module1.provideAssetCuePoints(sharedPrefs));
    }

    @Override
    public AssetCuePoints get() {
        return provideAssetCuePoints(module, spProvider.get());
    }
}
