package app.di.crypto;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the client id string from CipherHelper.
 */
public final class StringFactory implements a_2 {
  private final CipherHelper module;

  public StringFactory(CipherHelper module) {
    this.module = module;
  }

  public static StringFactory create(CipherHelper module) {
    return new StringFactory(module);
  }

  public static String provideString(CipherHelper module) {
    return e_2.e(module.getClientId());
  }

  @Override
  public String get() {
    return provideString(module);
  }
}
