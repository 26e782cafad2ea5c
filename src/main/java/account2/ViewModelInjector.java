/*
 * Copies the given LoginViewModelFactory into the AccountFragment's viewModelFactory field, so
 * that field must be visible to this class.
 */
package account2;

import app.login.viewmodel.LoginViewModelFactory;

import javax.inject.Provider;

public final class ViewModelInjector {
  private Provider<LoginViewModelFactory> viewModelFactoryProvider;

  public static void injectViewModelFactory(AccountFragment instance, LoginViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
