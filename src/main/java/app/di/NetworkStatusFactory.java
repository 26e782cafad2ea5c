/*
 * Builds the DownloadServiceHost from four dependencies: a Translator, a NetworkReceiver, a
 * DeepLinkBuilder and UserPrefs. get() resolves each provider, passes the values to the module's
 * provideNetworkStatus, and null-checks the result. The static create and provideNetworkStatus let
 * injection code build the factory or call the module directly.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.ds.network.NetworkReceiver;

import app.common.Translator;

import app.di.core.DeepLinkBuilder;

import dagger.internal.Preconditions;

import app.prefs.UserPrefs;

import javax.inject.Provider;

import download.togo.bridge.DownloadServiceHost;

public final class NetworkStatusFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<Translator> translatorProvider;
    private final Provider<NetworkReceiver> networkReceiverProvider;
    /**
     * The field name differs from its type, DeepLinkBuilder; the value is passed to the module as
     * notificationDeepLinkHelper.
     */
    private final Provider<DeepLinkBuilder> notificationDeepLinkHelperProvider;
    private final Provider<UserPrefs> sharedPrefsProvider;

    public NetworkStatusFactory(
            ExApplicationModule module,
            Provider<Translator> translatorProvider,
            Provider<NetworkReceiver> networkReceiverProvider,
            Provider<DeepLinkBuilder> notificationDeepLinkHelperProvider,
            Provider<UserPrefs> sharedPrefsProvider) {
        this.module = module;
        this.translatorProvider = translatorProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.notificationDeepLinkHelperProvider = notificationDeepLinkHelperProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static NetworkStatusFactory create(
            ExApplicationModule module,
            Provider<Translator> translatorProvider,
            Provider<NetworkReceiver> networkReceiverProvider,
            Provider<DeepLinkBuilder> notificationDeepLinkHelperProvider,
            Provider<UserPrefs> sharedPrefsProvider) {
        return new NetworkStatusFactory(
                module, translatorProvider, networkReceiverProvider, notificationDeepLinkHelperProvider, sharedPrefsProvider);
    }

    /**
     * Parameter order must match the module method: translator, network receiver, deep-link
     * builder, prefs. A null host from the module raises NullPointerException through
     * checkNotNullFromProvides.
     */
    public static DownloadServiceHost provideNetworkStatus(
            ExApplicationModule instance,
            Translator translator,
            NetworkReceiver networkReceiver,
            DeepLinkBuilder notificationDeepLinkHelper,
            UserPrefs sharedPrefs) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideNetworkStatus(translator, networkReceiver, notificationDeepLinkHelper, sharedPrefs));
    }

    @Override
    public DownloadServiceHost get() {
        // Providers are resolved top to bottom as Java evaluates arguments left to right; if the
        // translator or receiver provider throws, the later ones are not asked.
        return provideNetworkStatus(
                module,
                translatorProvider.get(),
                networkReceiverProvider.get(),
                notificationDeepLinkHelperProvider.get(),
                sharedPrefsProvider.get());
    }
}
