package app.settings;

import app.common.Translator;

/**
 * Each get() resolves the Translator again and wraps it in a new VersionInfo. Nothing is cached.
 */
public final class BuildInfoFactory implements rd.a_2<VersionInfo> {
  private final rd.a_2<Translator> translatorProvider;

  public BuildInfoFactory(rd.a_2<Translator> translatorProvider) {
    this.translatorProvider = translatorProvider;
  }

  @Override
  public VersionInfo get() {
    return proxyProvideBuildInfo(translatorProvider.get());
  }

  public static BuildInfoFactory create(rd.a_2<Translator> translatorProvider) {
    return new BuildInfoFactory(translatorProvider);
  }

  public static VersionInfo proxyProvideBuildInfo(Translator translator) {
    return new VersionInfo(translator);
  }
}
