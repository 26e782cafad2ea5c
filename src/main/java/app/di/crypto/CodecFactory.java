package app.di.crypto;

import java.nio.charset.Charset;

import okio.ByteString;

import ic.e_2;

import rd.a_2;

/**
 * Builds ClientCredentials from CipherHelper using a charset from charsetProvider.
 */
public final class CodecFactory implements a_2 {
  private final CipherHelper module;

  private final a_2<Charset> charsetProvider;

  public CodecFactory(CipherHelper module, a_2<Charset> charsetProvider) {
    this.module = module;
    this.charsetProvider = charsetProvider;
  }

  public static CodecFactory create(CipherHelper module, a_2<Charset> charsetProvider) {
    return new CodecFactory(module, charsetProvider);
  }

  public static ByteString provideCodec(CipherHelper module, Charset charset) {
    return e_2.e(module.createCredentials(charset));
  }

  @Override
  public ByteString get() {
    return provideCodec(module, charsetProvider.get());
  }
}
