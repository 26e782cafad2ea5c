/*
 * Builds CastDeviceController objects for dependency injection. The constructor and create only
 * store the repository and router providers. get asks each provider for a value on every call and
 * hands both to newInstance, which calls the controller constructor directly.
 */
package app.cast2;

import androidx.mediarouter.media.MediaRouter;

import javax.inject.Provider;

public final class CastDeviceControllerFactory implements Provider {
  private final Provider<CastViewRepository> repositoryProvider;

  private final Provider<MediaRouter> routerProvider;

  public CastDeviceControllerFactory(Provider<CastViewRepository> repositoryProvider,
      Provider<MediaRouter> routerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.routerProvider = routerProvider;
  }

  public static CastDeviceControllerFactory create(
      Provider<CastViewRepository> repositoryProvider, Provider<MediaRouter> routerProvider) {
    return new CastDeviceControllerFactory(repositoryProvider, routerProvider);
  }

  public static CastDeviceController newInstance(CastViewRepository repository,
      MediaRouter router) {
    return new CastDeviceController(repository, router);
  }

  @Override
  public CastDeviceController get() {
    // The repository is fetched before the router, and each call produces a new controller.
    return newInstance(repositoryProvider.get(), routerProvider.get());
  }
}
