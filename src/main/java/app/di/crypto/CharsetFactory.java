/*
 * Supplies a Charset for injection by asking the held CipherHelper for it through
 * createUtf8Charset on every get, with no caching in between.
 */
package app.di.crypto;

import java.nio.charset.Charset;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CharsetFactory implements Provider {
  private final CipherHelper module;

  public CharsetFactory(CipherHelper module) {
    this.module = module;
  }

  public static CharsetFactory create(CipherHelper module) {
    return new CharsetFactory(module);
  }

  public static Charset provideCharset(CipherHelper module) {
    // A null from the module stops here with an exception instead of reaching whatever is injected
    // with it.
    return Preconditions.checkNotNullFromProvides(module.createUtf8Charset());
  }

  @Override
  public Charset get() {
    return provideCharset(module);
  }
}
