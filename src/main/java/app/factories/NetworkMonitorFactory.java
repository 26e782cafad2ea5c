package app.factories;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.ds.network.NetworkReceiver;

import app.common.Translator;

import app.config.FeatureConfig;

import rd.a_2;

/**
 * Builds a ConnectionViewModel from four a_2 sources held in final fields; nothing is cached, so
 * each get() yields a new object.
 */
public final class NetworkMonitorFactory implements a_2 {
   private final a_2<Translator> translatorProvider;
   private final a_2<NetworkReceiver> networkReceiverProvider;
   private final a_2<ConnectivityManager> connectivityManagerProvider;
   private final a_2<FeatureConfig> flavorConstantsKtProvider;

   public NetworkMonitorFactory(a_2<Translator> translatorProvider, a_2<NetworkReceiver> networkReceiverProvider, a_2<ConnectivityManager> connectivityManagerProvider, a_2<FeatureConfig> featureConfigProvider) {
      this.translatorProvider = translatorProvider;
      this.networkReceiverProvider = networkReceiverProvider;
      this.connectivityManagerProvider = connectivityManagerProvider;
      this.flavorConstantsKtProvider = featureConfigProvider;
   }

   public static NetworkMonitorFactory create(a_2<Translator> translatorProvider, a_2<NetworkReceiver> networkReceiverProvider, a_2<ConnectivityManager> connectivityManagerProvider, a_2<FeatureConfig> featureConfigProvider) {
      return new NetworkMonitorFactory(translatorProvider, networkReceiverProvider, connectivityManagerProvider, featureConfigProvider);
   }

   /**
    * Static path for callers that already hold all four dependencies and want no a_2 lookup.
    */
   public static ConnectionViewModel newInstance(Translator translator, NetworkReceiver networkReceiver, ConnectivityManager connectivityManager, FeatureConfig featureConfig) {
      return new ConnectionViewModel(translator, networkReceiver, connectivityManager, featureConfig);
   }

   @Override
   public ConnectionViewModel get() {
      // Each source is asked through get() on every call, left to right in argument order, and
      // whatever it returns is passed on.
      return newInstance(this.translatorProvider.get(), this.networkReceiverProvider.get(), this.connectivityManagerProvider.get(), this.flavorConstantsKtProvider.get());
   }
}
