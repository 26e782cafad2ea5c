/*
 * Supplies a javax.crypto.Cipher for injection by calling the held CipherHelper's createCipher on
 * every get.
 */
package app.di.crypto;

import javax.crypto.Cipher;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CipherFactory implements Provider {
  private final CipherHelper module;

  public CipherFactory(CipherHelper module) {
    this.module = module;
  }

  public static CipherFactory create(CipherHelper module) {
    return new CipherFactory(module);
  }

  public static Cipher provideCipher(CipherHelper module) {
    // Nothing caches the result, so callers share one Cipher only if createCipher hands back the
    // same object; a null return throws here.
    return Preconditions.checkNotNullFromProvides(module.createCipher());
  }

  @Override
  public Cipher get() {
    return provideCipher(module);
  }
}
