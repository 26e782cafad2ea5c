package app.di.crypto;

import javax.crypto.Cipher;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the Cipher built by CipherHelper.
 */
public final class CipherFactory implements a_2 {
  private final CipherHelper module;

  public CipherFactory(CipherHelper module) {
    this.module = module;
  }

  public static CipherFactory create(CipherHelper module) {
    return new CipherFactory(module);
  }

  public static Cipher provideCipher(CipherHelper module) {
    return e_2.e(module.createCipher());
  }

  @Override
  public Cipher get() {
    return provideCipher(module);
  }
}
