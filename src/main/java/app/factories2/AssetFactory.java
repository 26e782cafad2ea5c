/*
 * Builds a PackagesViewModel from four dependency Providers that the factory holds. The
 * constructor or create stores the Providers. Each get() call then resolves them and hands the
 * results to newInstance, which calls the view-model constructor. Because newInstance uses new,
 * every get() yields a distinct PackagesViewModel; whether its dependencies are shared between
 * instances depends only on how the Providers behave.
 */
package app.factories2;

import app.asset.labels.AssetLabelsProvider;

import app.common.Translator;

import app.prefs.UserPrefs;

import payment.PaymentManager;

import javax.inject.Provider;

/**
 * Implements the raw Provider type, so the interface's get() returns Object, while callers holding
 * an AssetFactory reference see the covariant PackagesViewModel return.
 */
public final class AssetFactory implements Provider {
    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<AssetLabelsProvider> assetLabelsProvider;

    private final Provider<PaymentManager> paymentManagerProvider;

    private final Provider<Translator> translatorProvider;

    public AssetFactory(
            Provider<UserPrefs> sharedPrefsProvider,
            Provider<AssetLabelsProvider> assetLabelsProvider, Provider<PaymentManager> paymentManagerProvider,
            Provider<Translator> translatorProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;

        this.assetLabelsProvider = assetLabelsProvider;

        this.paymentManagerProvider = paymentManagerProvider;

        this.translatorProvider = translatorProvider;
    }

    /**
     * Calls get() on every held Provider, left to right in constructor-parameter order, before
     * constructing the view model.
     */
    @Override
    public PackagesViewModel get() {
        return newInstance(sharedPrefsProvider.get(), assetLabelsProvider.get(), paymentManagerProvider.get(), translatorProvider.get());
    }

    /**
     * Does the same as the constructor and resolves nothing, so a null or failing Provider only
     * shows up when get() is first called.
     */
    public static AssetFactory create(
            Provider<UserPrefs> sharedPrefsProvider,
            Provider<AssetLabelsProvider> assetLabelsProvider, Provider<PaymentManager> paymentManagerProvider, Provider<Translator> translatorProvider) {
        return new AssetFactory(sharedPrefsProvider, assetLabelsProvider, paymentManagerProvider, translatorProvider);
    }

    /**
     * Takes ready instances and touches no Provider; get() delegates here.
     */
    public static PackagesViewModel newInstance(UserPrefs sharedPrefs,
            AssetLabelsProvider assetLabelsProvider, PaymentManager paymentManager, Translator translator) {
        return new PackagesViewModel(sharedPrefs, assetLabelsProvider, paymentManager, translator);
    }
}
