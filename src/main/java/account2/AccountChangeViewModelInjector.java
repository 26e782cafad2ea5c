package account2;

import app.login.viewmodel.LoginViewModelFactory;

import rd.a_2;

public final class AccountChangeViewModelInjector {
  private a_2<LoginViewModelFactory> viewModelFactoryProvider;

  /**
   * Assigns the field directly, so AccountChangeFragment.viewModelFactory must stay visible within
   * this package.
   */
  public static void injectViewModelFactory(AccountChangeFragment instance, LoginViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
