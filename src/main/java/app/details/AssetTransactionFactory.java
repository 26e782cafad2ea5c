/*
 * Builds a DetailsRowsViewModel from three dependencies that are resolved only when needed. get()
 * asks each stored Provider for its current value and hands the three results to newInstance,
 * which calls the view model constructor. Nothing is cached, so every get() creates a new view
 * model.
 */
package app.details;

import app.asset.labels.AssetLabelDecorator;
import app.asset.labels.AssetLabelsProvider;
import app.device.TvApiService;

import javax.inject.Provider;

public final class AssetTransactionFactory implements Provider {
  /**
   * Supplies the TvApiService passed as the view model's first constructor argument.
   */
  private final Provider<TvApiService> transactionProvider;

  private final Provider<AssetLabelsProvider> assetLabelsProvider;

  /**
   * Supplies the AssetLabelDecorator, passed as the third argument.
   */
  private final Provider<AssetLabelDecorator> dataMapperProvider;

  public AssetTransactionFactory(Provider<TvApiService> transactionProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<AssetLabelDecorator> dataMapperProvider) {
    this.transactionProvider = transactionProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.dataMapperProvider = dataMapperProvider;
  }

  public static AssetTransactionFactory create(Provider<TvApiService> transactionProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<AssetLabelDecorator> dataMapperProvider) {
    return new AssetTransactionFactory(transactionProvider, assetLabelsProvider, dataMapperProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the view model without a
   * factory.
   */
  public static DetailsRowsViewModel newInstance(TvApiService transaction,
      AssetLabelsProvider assetLabelsProvider, AssetLabelDecorator dataMapper) {
    return new DetailsRowsViewModel(transaction, assetLabelsProvider, dataMapper);
  }

  @Override
  public DetailsRowsViewModel get() {
    return newInstance(transactionProvider.get(), assetLabelsProvider.get(), dataMapperProvider.get());
  }
}
