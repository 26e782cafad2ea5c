package account2;

import app.login.viewmodel.LoginViewModelFactory;

import rd.a_2;

public final class ViewModelInjector {
  private a_2<LoginViewModelFactory> viewModelFactoryProvider;

  /**
   * Assigns the field directly, so AccountFragment.viewModelFactory must stay visible within this
   * package.
   */
  public static void injectViewModelFactory(AccountFragment instance, LoginViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
