/*
 * Builds the NavBarViewModel from nineteen dependencies: member selection and membership state,
 * translation, feature flags, prefs, cast devices, auth, the TV API, bouquet and profile state,
 * consent, statistics, menu icons, the messaging handler, network status, downloads, two mutable
 * flows and an integer feature level. create stores one provider per dependency, and each get
 * resolves all of them in a fixed order and passes the values to newInstance, which calls the view
 * model constructor. The two flows are handed over as-is, so the view model can emit into whatever
 * flow instances the providers supply, and other holders of those same instances would see the
 * emissions.
 */
package app.base.ui;

import app.cast2.CastViewRepository;
import app.common.FeatureFlags;
import app.common.Translator;
import app.device.TvApiService;
import app.di.zenvoto.ZenvotoMessageHandler;
import app.di.smartlib.StatsTracker;
import app.di3.BouquetChannelRepository;
import app.di3.ProfileNotifier;
import app.download.factories.DownloadQuery;
import app.factory.MembershipState;
import app.factory.MemberSelectionUseCase;
import app.login2.ProvisionAuthResolver;
import app.prefs.UserPrefs;
import app.provision2.ConsentManager;
import app.ui2.MenuIconController;
import payment.PaymentManager;
import network.NetworkListener;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class MainViewModelFactory implements Provider<NavBarViewModel> {
  private final Provider<MemberSelectionUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<MembershipState> areMembersEnabledProvider;

  private final Provider<CastViewRepository> castDevicesRepositoryProvider;

  private final Provider<ProvisionAuthResolver> authenticationApiProvider;

  private final Provider<TvApiService> transactionProvider;

  /**
   * Supplies the shared flow of PaymentManager purchase results; the view model receives the
   * mutable flow itself, so it can emit as well as collect.
   */
  private final Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> _purchaseEventProvider;

  private final Provider<BouquetChannelRepository> bouquetControllerProvider;

  private final Provider<ProfileNotifier> profileControllerProvider;

  private final Provider<ConsentManager> provisionRepositoryProvider;

  private final Provider<StatsTracker> playbackStatisticsProvider;

  private final Provider<MenuIconController> componentIconProvider;

  private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

  /**
   * Supplies a mutable state flow of Integer values for the badge; as a state flow it always holds
   * a current value that the view model can read and replace.
   */
  private final Provider<MutableStateFlow<Integer>> _badgeEventProvider;

  private final Provider<NetworkListener> networkListenerProvider;

  private final Provider<DownloadQuery> fetchDownloadsUseCaseProvider;

  /**
   * Boxed here, but get unboxes it with intValue, so this provider must not return null or get
   * throws NullPointerException before any view model is built.
   */
  private final Provider<Integer> featureLevelProvider;

  /**
   * Only stores the providers; nothing is resolved until get, so a dependency that cannot be built
   * shows up as a failure on the first get call, not here.
   */
  public MainViewModelFactory(Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<MembershipState> areMembersEnabledProvider,
      Provider<CastViewRepository> castDevicesRepositoryProvider,
      Provider<ProvisionAuthResolver> authenticationApiProvider,
      Provider<TvApiService> transactionProvider,
      Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> _purchaseEventProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<ProfileNotifier> profileControllerProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<StatsTracker> playbackStatisticsProvider,
      Provider<MenuIconController> componentIconProvider,
      Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
      Provider<MutableStateFlow<Integer>> _badgeEventProvider,
      Provider<NetworkListener> networkListenerProvider,
      Provider<DownloadQuery> fetchDownloadsUseCaseProvider,
      Provider<Integer> featureLevelProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.areMembersEnabledProvider = areMembersEnabledProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this.authenticationApiProvider = authenticationApiProvider;
    this.transactionProvider = transactionProvider;
    this._purchaseEventProvider = _purchaseEventProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.profileControllerProvider = profileControllerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.componentIconProvider = componentIconProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this._badgeEventProvider = _badgeEventProvider;
    this.networkListenerProvider = networkListenerProvider;
    this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
    this.featureLevelProvider = featureLevelProvider;
  }

  /**
   * Static equivalent of the constructor; it passes the nineteen providers on in the same order,
   * which must line up with the fields that get reads.
   */
  public static MainViewModelFactory create(
      Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<FeatureFlags> permissionManagerProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<MembershipState> areMembersEnabledProvider,
      Provider<CastViewRepository> castDevicesRepositoryProvider,
      Provider<ProvisionAuthResolver> authenticationApiProvider,
      Provider<TvApiService> transactionProvider,
      Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> _purchaseEventProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<ProfileNotifier> profileControllerProvider,
      Provider<ConsentManager> provisionRepositoryProvider,
      Provider<StatsTracker> playbackStatisticsProvider,
      Provider<MenuIconController> componentIconProvider,
      Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
      Provider<MutableStateFlow<Integer>> _badgeEventProvider,
      Provider<NetworkListener> networkListenerProvider,
      Provider<DownloadQuery> fetchDownloadsUseCaseProvider,
      Provider<Integer> featureLevelProvider) {
    return new MainViewModelFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, areMembersEnabledProvider, castDevicesRepositoryProvider, authenticationApiProvider, transactionProvider, _purchaseEventProvider, bouquetControllerProvider, profileControllerProvider, provisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider, zenvotoHelperProvider, _badgeEventProvider, networkListenerProvider, fetchDownloadsUseCaseProvider, featureLevelProvider);
  }

  /**
   * Takes values that are already resolved and constructs a new NavBarViewModel on each call. The
   * parameter order mirrors the view model constructor one for one, so adding or moving a
   * dependency means changing this method, create, the constructor and get together.
   */
  public static NavBarViewModel newInstance(MemberSelectionUseCase removedMemberUseCase,
      Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs,
      MembershipState areMembersEnabled, CastViewRepository castDevicesRepository,
      ProvisionAuthResolver authenticationApi, TvApiService transaction,
      MutableSharedFlow<PaymentManager.PurchaseResult> _purchaseEvent,
      BouquetChannelRepository bouquetController, ProfileNotifier profileController,
      ConsentManager provisionRepository, StatsTracker playbackStatistics,
      MenuIconController componentIcon, ZenvotoMessageHandler zenvotoHelper,
      MutableStateFlow<Integer> _badgeEvent, NetworkListener networkListener,
      DownloadQuery fetchDownloadsUseCase, int featureLevel) {
    return new NavBarViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, areMembersEnabled, castDevicesRepository, authenticationApi, transaction, _purchaseEvent, bouquetController, profileController, provisionRepository, playbackStatistics, componentIcon, zenvotoHelper, _badgeEvent, networkListener, fetchDownloadsUseCase, featureLevel);
  }

  @Override
  public NavBarViewModel get() {
    // Each call queries all nineteen providers once, left to right, and returns a brand-new view
    // model. For example, a feature level provider yielding Integer 3 reaches the constructor as
    // the int 3, while a null from it throws only after the eighteen earlier providers have
    // already run.
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), castDevicesRepositoryProvider.get(), authenticationApiProvider.get(), transactionProvider.get(), _purchaseEventProvider.get(), bouquetControllerProvider.get(), profileControllerProvider.get(), provisionRepositoryProvider.get(), playbackStatisticsProvider.get(), componentIconProvider.get(), zenvotoHelperProvider.get(), _badgeEventProvider.get(), networkListenerProvider.get(), fetchDownloadsUseCaseProvider.get(), featureLevelProvider.get().intValue());
  }
}
