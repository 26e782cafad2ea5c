/*
 * Supplies a JsonMerger for injection by calling the held JsonConfig's createJsonMerger on every
 * get.
 */
package app.di.providers;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JsonMergerFactory implements Provider {
  private final JsonConfig module;

  public JsonMergerFactory(JsonConfig module) {
    this.module = module;
  }

  public static JsonMergerFactory create(JsonConfig module) {
    return new JsonMergerFactory(module);
  }

  public static com.ixdetro.jsonmerger.JsonMerger provideJsonMerger(JsonConfig module) {
    // Callers share an instance only if the module returns the same one; a null return throws
    // here.
    return Preconditions.checkNotNullFromProvides(module.createJsonMerger());
  }

  @Override
  public com.ixdetro.jsonmerger.JsonMerger get() {
    return provideJsonMerger(module);
  }
}
