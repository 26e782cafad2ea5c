/*
 * Builds an AssetLabelDecorator from a BouquetChannelRepository and an AssetLabelsProvider, each
 * held behind an injected Provider. Nothing is resolved at construction. get() asks both providers
 * for a value on every call and passes them to the static newInstance, which callers already
 * holding both objects can use directly. create() only wraps the constructor.
 */
package app.asset.labels;

import app.di3.BouquetChannelRepository;

import javax.inject.Provider;

public final class BouquetControllerFactory implements Provider<AssetLabelDecorator> {
  private final Provider<BouquetChannelRepository> msqBouquetControllerProvider;

  private final Provider<AssetLabelsProvider> assetLabelsProvider;

  public BouquetControllerFactory(Provider<BouquetChannelRepository> msqBouquetControllerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider) {
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
  }

  @Override
  public AssetLabelDecorator get() {
    return newInstance(msqBouquetControllerProvider.get(), assetLabelsProvider.get());
  }

  public static BouquetControllerFactory create(
      Provider<BouquetChannelRepository> msqBouquetControllerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider) {
    return new BouquetControllerFactory(msqBouquetControllerProvider, assetLabelsProvider);
  }

  public static AssetLabelDecorator newInstance(BouquetChannelRepository msqBouquetController,
      AssetLabelsProvider assetLabelsProvider) {
    return new AssetLabelDecorator(msqBouquetController, assetLabelsProvider);
  }
}
