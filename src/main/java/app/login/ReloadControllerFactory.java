package app.login;

import app.base.ui.LoginManager;

import app.di3.ProfileNotifier;

import app.di3.EntitlementsController;

import app.cache.registry.CacheRegistry;

import app.di.zenvoto.ZenvotoManager;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import rd.a_2;

/**
 * get() returns a new LoginController each time, built from six dependencies including the
 * x_2<Unit> object.
 */
public final class ReloadControllerFactory implements a_2 {
    private final a_2<LoginManager> sessionHandlerProvider;

    private final a_2<ProfileNotifier> msqProfileControllerProvider;

    private final a_2<EntitlementsController> msqEntitlementsControllerProvider;

    private final a_2<CacheRegistry> cacheCleanerProvider;

    private final a_2<ZenvotoManager> zenvotoHelperProvider;

    /**
     * The x_2 instance is obtained again on each get() and passed to the controller unchanged.
     */
    private final a_2<MutableSharedFlow<Unit>> reloadEventProvider;

    /**
     * Parameter order mirrors LoginController's constructor; all six type arguments differ, so
     * swapped arguments fail to compile.
     */
    public ReloadControllerFactory(a_2<LoginManager> sessionHandlerProvider,
            a_2<ProfileNotifier> msqProfileControllerProvider,
            a_2<EntitlementsController> msqEntitlementsControllerProvider,
            a_2<CacheRegistry> cacheCleanerProvider,
            a_2<ZenvotoManager> zenvotoHelperProvider,
            a_2<MutableSharedFlow<Unit>> reloadEventProvider) {
        this.sessionHandlerProvider = sessionHandlerProvider;

        this.msqProfileControllerProvider = msqProfileControllerProvider;

        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;

        this.cacheCleanerProvider = cacheCleanerProvider;

        this.zenvotoHelperProvider = zenvotoHelperProvider;

        this.reloadEventProvider = reloadEventProvider;
    }

    /**
     * Resolves the six dependencies left to right on every call before constructing the
     * controller.
     */
    @Override
    public LoginController get() {
        return newInstance(sessionHandlerProvider.get(), msqProfileControllerProvider.get(),
                msqEntitlementsControllerProvider.get(), cacheCleanerProvider.get(),
                zenvotoHelperProvider.get(), reloadEventProvider.get());
    }

    public static ReloadControllerFactory create(
            a_2<LoginManager> sessionHandlerProvider,
            a_2<ProfileNotifier> msqProfileControllerProvider,
            a_2<EntitlementsController> msqEntitlementsControllerProvider,
            a_2<CacheRegistry> cacheCleanerProvider,
            a_2<ZenvotoManager> zenvotoHelperProvider,
            a_2<MutableSharedFlow<Unit>> reloadEventProvider) {
        return new ReloadControllerFactory(sessionHandlerProvider, msqProfileControllerProvider,
                msqEntitlementsControllerProvider, cacheCleanerProvider, zenvotoHelperProvider,
                reloadEventProvider);
    }

    /**
     * get() delegates here, so a change to LoginController's constructor must be reflected in this
     * method.
     */
    public static LoginController newInstance(LoginManager sessionHandler,
            ProfileNotifier msqProfileController,
            EntitlementsController msqEntitlementsController, CacheRegistry cacheCleaner,
            ZenvotoManager zenvotoHelper, MutableSharedFlow<Unit> reloadEvent) {
        return new LoginController(sessionHandler, msqProfileController, msqEntitlementsController,
                cacheCleaner, zenvotoHelper, reloadEvent);
    }
}
