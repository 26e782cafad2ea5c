package app.members;

import app.factory.MemberSelectionUseCase;

import app.common.FeatureFlags;
import app.common.MemberApi;
import app.common.Translator;

import app.prefs.UserPrefs;

import app.provision2.ConsentManager;

import rd.a_2;

/**
 * Each get() call builds a new MembersViewModel. No instance is cached here.
 */
public final class MembersPresenterFactory implements a_2 {
  private final a_2<MemberSelectionUseCase> removedMemberUseCaseProvider;

  private final a_2<Translator> translatorProvider;

  /**
   * Supplies FeatureFlags, which is passed as the permissionManager argument.
   */
  private final a_2<FeatureFlags> permissionManagerProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<MemberApi> membersProvider;

  /**
   * Supplies ConsentManager, which is passed as the provisionRepository argument.
   */
  private final a_2<ConsentManager> provisionRepositoryProvider;

  public MembersPresenterFactory(a_2<MemberSelectionUseCase> removedMemberUseCaseProvider,
      a_2<Translator> translatorProvider, a_2<FeatureFlags> permissionManagerProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<MemberApi> membersProvider,
      a_2<ConsentManager> provisionRepositoryProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.membersProvider = membersProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static MembersPresenterFactory create(
      a_2<MemberSelectionUseCase> removedMemberUseCaseProvider,
      a_2<Translator> translatorProvider, a_2<FeatureFlags> permissionManagerProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<MemberApi> membersProvider,
      a_2<ConsentManager> provisionRepositoryProvider) {
    return new MembersPresenterFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, membersProvider, provisionRepositoryProvider);
  }

  /**
   * The argument order must match the MembersViewModel constructor.
   */
  public static members.MemberViewModel newInstance(MemberSelectionUseCase removedMemberUseCase,
      Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs,
      MemberApi members, ConsentManager provisionRepository) {
    return new members.MemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, members, provisionRepository);
  }

  @Override
  public members.MemberViewModel get() {
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), membersProvider.get(), provisionRepositoryProvider.get());
  }
}
