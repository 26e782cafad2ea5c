/*
 * Supplies a ByteString for injection. It first takes a Charset from the injected provider, then
 * passes it to the held CipherHelper's createCredentials, so this binding depends on the charset
 * binding.
 */
package app.di.crypto;

import java.nio.charset.Charset;

import okio.ByteString;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CodecFactory implements Provider {
  private final CipherHelper module;

  private final Provider<Charset> charsetProvider;

  public CodecFactory(CipherHelper module, Provider<Charset> charsetProvider) {
    this.module = module;
    this.charsetProvider = charsetProvider;
  }

  public static CodecFactory create(CipherHelper module, Provider<Charset> charsetProvider) {
    return new CodecFactory(module, charsetProvider);
  }

  public static ByteString provideCodec(CipherHelper module, Charset charset) {
    // A null from createCredentials throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.createCredentials(charset));
  }

  @Override
  public ByteString get() {
    // The charset provider runs on every get, before the module is called.
    return provideCodec(module, charsetProvider.get());
  }
}
