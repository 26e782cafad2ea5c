package app.di.providers;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the merger built by JsonConfig.createJsonMerger().
 */
public final class JsonMergerFactory implements a_2 {
  private final JsonConfig module;

  public JsonMergerFactory(JsonConfig module) {
    this.module = module;
  }

  public static JsonMergerFactory create(JsonConfig module) {
    return new JsonMergerFactory(module);
  }

  public static com.ixdetro.jsonmerger.JsonMerger provideJsonMerger(JsonConfig module) {
    return e_2.e(module.createJsonMerger());
  }

  @Override
  public com.ixdetro.jsonmerger.JsonMerger get() {
    return provideJsonMerger(module);
  }
}
