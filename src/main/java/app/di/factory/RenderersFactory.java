package app.di.factory;

import android.app.Application;

import com.google.android.exoplayer2.DefaultRenderersFactory;

import ic.e_2;

import rd.a_2;

/**
 * Supplies ExoPlayer's DefaultRenderersFactory, which the module builds from the Application.
 */
public final class RenderersFactory implements a_2<DefaultRenderersFactory> {
  private final CoreModule module;

  private final a_2<Application> applicationProvider;

  public RenderersFactory(CoreModule module, a_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static RenderersFactory create(
      CoreModule module, a_2<Application> applicationProvider) {
    return new RenderersFactory(module, applicationProvider);
  }

  public static DefaultRenderersFactory provideRenderersFactory(
      CoreModule module, Application application) {
    return e_2.e(module.provideRenderersFactory(application));
  }

  @Override
  public DefaultRenderersFactory get() {
    // The Application is resolved on each call. The factory itself holds only providers.
    return provideRenderersFactory(module, applicationProvider.get());
  }


}
