/*
 * Builds a MessageDetailViewModel from a ZenvotoMessageHandler, a Translator, a DeepLinkManager,
 * an AssetLabelsProvider and a preferred-locale StateFlow. The AssetLabelsProvider is the type
 * that SessionControllerFactory constructs, so a graph wiring both factories feeds one into the
 * other. The constructor only stores the Providers. get() resolves all five on each call and hands
 * them to the static newInstance, which yields a new view model every time.
 */
package app.deeplink;

import app.asset.labels.AssetLabelsProvider;

import app.common.Translator;

import deeplink.DeepLinkManager;

import javax.inject.Provider;

import app.di.zenvoto.ZenvotoMessageHandler;

import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

public final class DeepLinkPresenterFactory implements Provider<MessageDetailViewModel> {
  private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<AssetLabelsProvider> assetLabelsProvider;

  /**
   * Supplies the flow itself, not a single Locale. A StateFlow always holds a current value, so
   * the view model can read the locale at any time and can also observe later changes.
   */
  private final Provider<StateFlow<Locale>> preferredLocaleProvider;

  public DeepLinkPresenterFactory(Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
      Provider<Translator> translatorProvider, Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.translatorProvider = translatorProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  @Override
  public MessageDetailViewModel get() {
    return newInstance(zenvotoHelperProvider.get(), translatorProvider.get(), deepLinkManagerProvider.get(), assetLabelsProvider.get(), preferredLocaleProvider.get());
  }

  public static DeepLinkPresenterFactory create(
      Provider<ZenvotoMessageHandler> zenvotoHelperProvider, Provider<Translator> translatorProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    return new DeepLinkPresenterFactory(zenvotoHelperProvider, translatorProvider, deepLinkManagerProvider, assetLabelsProvider, preferredLocaleProvider);
  }

  public static MessageDetailViewModel newInstance(ZenvotoMessageHandler zenvotoHelper,
      Translator translator, DeepLinkManager deepLinkManager, AssetLabelsProvider assetLabelsProvider,
      StateFlow<Locale> preferredLocale) {
    return new MessageDetailViewModel(zenvotoHelper, translator, deepLinkManager, assetLabelsProvider, preferredLocale);
  }
}
