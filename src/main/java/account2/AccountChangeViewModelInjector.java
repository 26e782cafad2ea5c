/*
 * Copies the given LoginViewModelFactory into the AccountChangeFragment's viewModelFactory field,
 * so that field must be visible to this class.
 */
package account2;

import app.login.viewmodel.LoginViewModelFactory;

import javax.inject.Provider;

public final class AccountChangeViewModelInjector {
  private Provider<LoginViewModelFactory> viewModelFactoryProvider;

  public static void injectViewModelFactory(AccountChangeFragment instance, LoginViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
