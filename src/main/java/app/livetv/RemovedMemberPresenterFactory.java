/*
 * Builds a LiveTvPresenter from a MemberSelectionUseCase, a Translator, a FeatureFlags instance
 * and user preferences. The four Providers are stored at construction and resolved only in get(),
 * once per call. Their values go to the static newInstance, so each get() returns a new presenter.
 * create() is a static shorthand for the constructor.
 */
package app.livetv;

import app.common.FeatureFlags;

import app.common.Translator;

import javax.inject.Provider;

import app.factory.MemberSelectionUseCase;

import app.prefs.UserPrefs;

public final class RemovedMemberPresenterFactory implements Provider<LiveTvPresenter> {
  private final Provider<MemberSelectionUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * Holds the FeatureFlags provider, whose value becomes the presenter's third constructor
   * argument.
   */
  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public RemovedMemberPresenterFactory(
      Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public LiveTvPresenter get() {
    // A null from any provider is passed through unchecked, and a provider that throws stops
    // construction before the later ones run.
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get());
  }

  public static RemovedMemberPresenterFactory create(
      Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    return new RemovedMemberPresenterFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider);
  }

  public static LiveTvPresenter newInstance(MemberSelectionUseCase removedMemberUseCase,
      Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs) {
    return new LiveTvPresenter(removedMemberUseCase, translator, permissionManager, sharedPrefs);
  }
}
