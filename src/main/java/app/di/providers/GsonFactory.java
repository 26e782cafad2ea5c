/*
 * Supplies a Gson instance for injection by calling the held JsonConfig's createGson on every get.
 */
package app.di.providers;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonFactory implements Provider {
  private final JsonConfig module;

  public GsonFactory(JsonConfig module) {
    this.module = module;
  }

  public static GsonFactory create(JsonConfig module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(JsonConfig module) {
    // There is no caching here, and a null from the module throws rather than being injected.
    return Preconditions.checkNotNullFromProvides(module.createGson());
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }
}
