/*
 * Supplies a new ActionParser on each get() call, built from whatever UriParamsBuilder
 * csatUtilsProvider returns at that moment. create() builds the factory from a provider, and
 * proxyProvideInstance() builds the parser from a resolved value.
 */
package app.csat;

import javax.inject.Provider;
import app.asset.UriParamsBuilder;

public final class CsatUtilsFactory implements Provider<ActionParser> {
  private final Provider<UriParamsBuilder> csatUtilsProvider;

  public CsatUtilsFactory(Provider<UriParamsBuilder> csatUtilsProvider) {
    this.csatUtilsProvider = csatUtilsProvider;
  }

  @Override
  public ActionParser get() {
    return proxyProvideInstance(csatUtilsProvider.get());
  }

  public static CsatUtilsFactory create(Provider<UriParamsBuilder> csatUtilsProvider) {
    return new CsatUtilsFactory(csatUtilsProvider);
  }

  public static ActionParser proxyProvideInstance(UriParamsBuilder csatUtils) {
    return new ActionParser(csatUtils);
  }
}
