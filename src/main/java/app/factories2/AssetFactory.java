package app.factories2;

import app.asset.labels.AssetLabelsProvider;

import app.common.Translator;

import app.prefs.UserPrefs;

import payment.PaymentManager;

import rd.a_2;

/**
 * Builds a PackagesViewModel from four dependencies; nothing is cached, so each get() creates a
 * new instance.
 */
public final class AssetFactory implements a_2 {
    private final a_2<UserPrefs> sharedPrefsProvider;

    private final a_2<AssetLabelsProvider> assetLabelsProvider;

    private final a_2<PaymentManager> paymentManagerProvider;

    private final a_2<Translator> translatorProvider;

    public AssetFactory(
            a_2<UserPrefs> sharedPrefsProvider,
            a_2<AssetLabelsProvider> assetLabelsProvider, a_2<PaymentManager> paymentManagerProvider,
            a_2<Translator> translatorProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;

        this.assetLabelsProvider = assetLabelsProvider;

        this.paymentManagerProvider = paymentManagerProvider;

        this.translatorProvider = translatorProvider;
    }

    /**
     * Calls get() on every held a_2, left to right in constructor-parameter order, before
     * constructing the view model.
     */
    @Override
    public PackagesViewModel get() {
        return newInstance(sharedPrefsProvider.get(), assetLabelsProvider.get(), paymentManagerProvider.get(), translatorProvider.get());
    }

    public static AssetFactory create(
            a_2<UserPrefs> sharedPrefsProvider,
            a_2<AssetLabelsProvider> assetLabelsProvider, a_2<PaymentManager> paymentManagerProvider, a_2<Translator> translatorProvider) {
        return new AssetFactory(sharedPrefsProvider, assetLabelsProvider, paymentManagerProvider, translatorProvider);
    }

    /**
     * Takes ready instances and touches no a_2; get() delegates here.
     */
    public static PackagesViewModel newInstance(UserPrefs sharedPrefs,
            AssetLabelsProvider assetLabelsProvider, PaymentManager paymentManager, Translator translator) {
        return new PackagesViewModel(sharedPrefs, assetLabelsProvider, paymentManager, translator);
    }
}
