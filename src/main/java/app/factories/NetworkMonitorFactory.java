/*
 * Supplies ConnectionViewModel objects for dependency injection. create or the constructor stores
 * four providers, then each get() asks all four for a value and passes them through newInstance to
 * the ConnectionViewModel constructor. The fields are final, so one factory can serve repeated
 * get() calls.
 */
package app.factories;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.ds.network.NetworkReceiver;

import app.common.Translator;

import app.config.FeatureConfig;

import javax.inject.Provider;

/**
 * Builds a ConnectionViewModel from four Provider sources held in final fields; nothing is cached, so
 * each get() yields a new object.
 */
public final class NetworkMonitorFactory implements Provider {
   private final Provider<Translator> translatorProvider;
   private final Provider<NetworkReceiver> networkReceiverProvider;
   private final Provider<ConnectivityManager> connectivityManagerProvider;
   /**
    * Named flavorConstantsKtProvider but filled from the featureConfigProvider parameter; both
    * names refer to the FeatureConfig source.
    */
   private final Provider<FeatureConfig> flavorConstantsKtProvider;

   /**
    * Stores the four references without calling them; a null provider shows up only as a
    * NullPointerException once get() runs.
    */
   public NetworkMonitorFactory(Provider<Translator> translatorProvider, Provider<NetworkReceiver> networkReceiverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<FeatureConfig> featureConfigProvider) {
      this.translatorProvider = translatorProvider;
      this.networkReceiverProvider = networkReceiverProvider;
      this.connectivityManagerProvider = connectivityManagerProvider;
      this.flavorConstantsKtProvider = featureConfigProvider;
   }

   public static NetworkMonitorFactory create(Provider<Translator> translatorProvider, Provider<NetworkReceiver> networkReceiverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<FeatureConfig> featureConfigProvider) {
      return new NetworkMonitorFactory(translatorProvider, networkReceiverProvider, connectivityManagerProvider, featureConfigProvider);
   }

   /**
    * Static path for callers that already hold all four dependencies and want no Provider lookup.
    */
   public static ConnectionViewModel newInstance(Translator translator, NetworkReceiver networkReceiver, ConnectivityManager connectivityManager, FeatureConfig featureConfig) {
      return new ConnectionViewModel(translator, networkReceiver, connectivityManager, featureConfig);
   }

   @Override
   public ConnectionViewModel get() {
      // Arguments evaluate left to right, so the translator provider is asked first and the
      // feature config provider last; if one throws, the rest are not asked.
      return newInstance(this.translatorProvider.get(), this.networkReceiverProvider.get(), this.connectivityManagerProvider.get(), this.flavorConstantsKtProvider.get());
   }
}
