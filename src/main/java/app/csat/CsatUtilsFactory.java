package app.csat;

import app.asset.UriParamsBuilder;

/**
 * Each get() builds a new ActionParser from the UriParamsBuilder returned at that moment. Nothing
 * is cached.
 */
public final class CsatUtilsFactory implements rd.a_2<ActionParser> {
  private final rd.a_2<UriParamsBuilder> csatUtilsProvider;

  public CsatUtilsFactory(rd.a_2<UriParamsBuilder> csatUtilsProvider) {
    this.csatUtilsProvider = csatUtilsProvider;
  }

  @Override
  public ActionParser get() {
    return proxyProvideInstance(csatUtilsProvider.get());
  }

  public static CsatUtilsFactory create(rd.a_2<UriParamsBuilder> csatUtilsProvider) {
    return new CsatUtilsFactory(csatUtilsProvider);
  }

  public static ActionParser proxyProvideInstance(UriParamsBuilder csatUtils) {
    return new ActionParser(csatUtils);
  }
}
