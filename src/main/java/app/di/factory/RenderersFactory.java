/*
 * Provides ExoPlayer's DefaultRenderersFactory by passing the Application to
 * CoreModule.provideRenderersFactory. This class shares its simple name with ExoPlayer's
 * RenderersFactory interface but only implements the javax Provider, so a file that uses both must
 * qualify one of the names.
 */
package app.di.factory;

import android.app.Application;

import com.google.android.exoplayer2.DefaultRenderersFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RenderersFactory implements Provider<DefaultRenderersFactory> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public RenderersFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static RenderersFactory create(
      CoreModule module, Provider<Application> applicationProvider) {
    return new RenderersFactory(module, applicationProvider);
  }

  public static DefaultRenderersFactory provideRenderersFactory(
      CoreModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideRenderersFactory(application));
  }

  @Override
  public DefaultRenderersFactory get() {
    // The Application is looked up on each call, and the module's result is checked for null
    // before it is returned.
    return provideRenderersFactory(module, applicationProvider.get());
  }


}
