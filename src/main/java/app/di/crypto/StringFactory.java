/*
 * Supplies a String for injection from the held CipherHelper's getClientId, called anew on every
 * get.
 */
package app.di.crypto;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StringFactory implements Provider {
  private final CipherHelper module;

  public StringFactory(CipherHelper module) {
    this.module = module;
  }

  public static StringFactory create(CipherHelper module) {
    return new StringFactory(module);
  }

  public static String provideString(CipherHelper module) {
    // A null from getClientId throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.getClientId());
  }

  @Override
  public String get() {
    return provideString(module);
  }
}
