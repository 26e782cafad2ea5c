package app.di.providers;

import com.google.gson.Gson;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the Gson built by JsonConfig.
 */
public final class GsonFactory implements a_2 {
  private final JsonConfig module;

  public GsonFactory(JsonConfig module) {
    this.module = module;
  }

  public static GsonFactory create(JsonConfig module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(JsonConfig module) {
    return e_2.e(module.createGson());
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }
}
