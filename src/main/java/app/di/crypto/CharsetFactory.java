package app.di.crypto;

import java.nio.charset.Charset;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the charset from CipherHelper.createUtf8Charset().
 */
public final class CharsetFactory implements a_2 {
  private final CipherHelper module;

  public CharsetFactory(CipherHelper module) {
    this.module = module;
  }

  public static CharsetFactory create(CipherHelper module) {
    return new CharsetFactory(module);
  }

  public static Charset provideCharset(CipherHelper module) {
    return e_2.e(module.createUtf8Charset());
  }

  @Override
  public Charset get() {
    return provideCharset(module);
  }
}
