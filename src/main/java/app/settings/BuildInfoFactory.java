/*
 * Creates a VersionInfo from the current Translator each time get() runs, so every call yields a
 * new object. create() wraps a translator provider, and proxyProvideBuildInfo() builds from an
 * already-resolved Translator.
 */
package app.settings;

import javax.inject.Provider;
import app.common.Translator;

public final class BuildInfoFactory implements Provider<VersionInfo> {
  private final Provider<Translator> translatorProvider;

  public BuildInfoFactory(Provider<Translator> translatorProvider) {
    this.translatorProvider = translatorProvider;
  }

  @Override
  public VersionInfo get() {
    return proxyProvideBuildInfo(translatorProvider.get());
  }

  public static BuildInfoFactory create(Provider<Translator> translatorProvider) {
    return new BuildInfoFactory(translatorProvider);
  }

  public static VersionInfo proxyProvideBuildInfo(Translator translator) {
    return new VersionInfo(translator);
  }
}
