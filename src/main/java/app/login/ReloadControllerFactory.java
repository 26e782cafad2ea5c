/*
 * Builds a LoginController from a login manager, a profile notifier, an entitlements controller, a
 * cache registry, a ZenvotoManager and a MutableSharedFlow of Unit. get() resolves the six
 * Providers in constructor order and hands them to newInstance, while create only wraps the
 * constructor. Every get() builds a new LoginController, but whether two controllers share one
 * flow depends on reloadEventProvider.
 */
package app.login;

import app.base.ui.LoginManager;

import app.di3.ProfileNotifier;

import app.di3.EntitlementsController;

import app.cache.registry.CacheRegistry;

import app.di.zenvoto.ZenvotoManager;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import javax.inject.Provider;

public final class ReloadControllerFactory implements Provider {
    private final Provider<LoginManager> sessionHandlerProvider;

    private final Provider<ProfileNotifier> msqProfileControllerProvider;

    private final Provider<EntitlementsController> msqEntitlementsControllerProvider;

    private final Provider<CacheRegistry> cacheCleanerProvider;

    private final Provider<ZenvotoManager> zenvotoHelperProvider;

    /**
     * The flow's element type is Unit, so it signals only that an event happened and carries no
     * data; emitters and collectors meet only if they receive the same flow instance from this
     * Provider.
     */
    private final Provider<MutableSharedFlow<Unit>> reloadEventProvider;

    public ReloadControllerFactory(Provider<LoginManager> sessionHandlerProvider,
            Provider<ProfileNotifier> msqProfileControllerProvider,
            Provider<EntitlementsController> msqEntitlementsControllerProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<ZenvotoManager> zenvotoHelperProvider,
            Provider<MutableSharedFlow<Unit>> reloadEventProvider) {
        this.sessionHandlerProvider = sessionHandlerProvider;

        this.msqProfileControllerProvider = msqProfileControllerProvider;

        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;

        this.cacheCleanerProvider = cacheCleanerProvider;

        this.zenvotoHelperProvider = zenvotoHelperProvider;

        this.reloadEventProvider = reloadEventProvider;
    }

    @Override
    public LoginController get() {
        // All six parameter types differ, so a misordered argument fails to compile; the
        // left-to-right resolution order still matters if any Provider does work on its first
        // get().
        return newInstance(sessionHandlerProvider.get(), msqProfileControllerProvider.get(),
                msqEntitlementsControllerProvider.get(), cacheCleanerProvider.get(),
                zenvotoHelperProvider.get(), reloadEventProvider.get());
    }

    public static ReloadControllerFactory create(
            Provider<LoginManager> sessionHandlerProvider,
            Provider<ProfileNotifier> msqProfileControllerProvider,
            Provider<EntitlementsController> msqEntitlementsControllerProvider,
            Provider<CacheRegistry> cacheCleanerProvider,
            Provider<ZenvotoManager> zenvotoHelperProvider,
            Provider<MutableSharedFlow<Unit>> reloadEventProvider) {
        return new ReloadControllerFactory(sessionHandlerProvider, msqProfileControllerProvider,
                msqEntitlementsControllerProvider, cacheCleanerProvider, zenvotoHelperProvider,
                reloadEventProvider);
    }

    /**
     * Lets a caller that already holds all six instances build a controller without going through
     * the factory.
     */
    public static LoginController newInstance(LoginManager sessionHandler,
            ProfileNotifier msqProfileController,
            EntitlementsController msqEntitlementsController, CacheRegistry cacheCleaner,
            ZenvotoManager zenvotoHelper, MutableSharedFlow<Unit> reloadEvent) {
        return new LoginController(sessionHandler, msqProfileController, msqEntitlementsController,
                cacheCleaner, zenvotoHelper, reloadEvent);
    }
}
