package app.cast2;

import androidx.mediarouter.media.MediaRouter;

import rd.a_2;

/**
 * Each get() call builds a new CastDeviceController from the current repository and router values.
 */
public final class CastDeviceControllerFactory implements a_2 {
  private final a_2<CastViewRepository> repositoryProvider;

  private final a_2<MediaRouter> routerProvider;

  public CastDeviceControllerFactory(a_2<CastViewRepository> repositoryProvider,
      a_2<MediaRouter> routerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.routerProvider = routerProvider;
  }

  public static CastDeviceControllerFactory create(
      a_2<CastViewRepository> repositoryProvider, a_2<MediaRouter> routerProvider) {
    return new CastDeviceControllerFactory(repositoryProvider, routerProvider);
  }

  /**
   * Creates the controller directly, without going through the supplier fields.
   */
  public static CastDeviceController newInstance(CastViewRepository repository,
      MediaRouter router) {
    return new CastDeviceController(repository, router);
  }

  @Override
  public CastDeviceController get() {
    return newInstance(repositoryProvider.get(), routerProvider.get());
  }
}
