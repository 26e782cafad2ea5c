/*
 * Creates MemberViewModel objects for injection from six providers: a member selection use case, a
 * translator, feature flags, user preferences, the member API and a consent manager. The
 * constructor and create just store the providers. get resolves all six on each call and forwards
 * them to newInstance, which calls the view model constructor in the same parameter order. Each
 * get call therefore yields a new view model.
 */
package app.members;

import app.factory.MemberSelectionUseCase;

import app.common.FeatureFlags;
import app.common.MemberApi;
import app.common.Translator;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import javax.inject.Provider;

public final class MembersPresenterFactory implements Provider {
  private final Provider<MemberSelectionUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * Supplies FeatureFlags and is passed as the permissionManager argument.
   */
  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<MemberApi> membersProvider;

  /**
   * Supplies ConsentManager and is passed as the provisionRepository argument.
   */
  private final Provider<ConsentManager> provisionRepositoryProvider;

  public MembersPresenterFactory(Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<MemberApi> membersProvider,
      Provider<ConsentManager> provisionRepositoryProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.membersProvider = membersProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static MembersPresenterFactory create(
      Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<MemberApi> membersProvider,
      Provider<ConsentManager> provisionRepositoryProvider) {
    return new MembersPresenterFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, membersProvider, provisionRepositoryProvider);
  }

  /**
   * Static, so a caller with already resolved dependencies can build the view model without going
   * through providers.
   */
  public static members.MemberViewModel newInstance(MemberSelectionUseCase removedMemberUseCase,
      Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs,
      MemberApi members, ConsentManager provisionRepository) {
    return new members.MemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, members, provisionRepository);
  }

  @Override
  public members.MemberViewModel get() {
    // Providers are queried left to right, matching constructor order. An exception from any one
    // stops creation before the view model exists.
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), membersProvider.get(), provisionRepositoryProvider.get());
  }
}
