/*
 * Builds the NetworkListener from five dependencies: UserPrefs, the two download service
 * controllers, the ConnectivityManager and a CoroutineScope. Each get() resolves every provider,
 * then passes the values to the module's provideDownloadManager and null-checks the result. The
 * static create and provideDownloadManager let injection code build the factory or call the module
 * directly.
 */
package app.di;

import kotlinx.coroutines.CoroutineScope;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.ExApplicationModule;

import app.download.factories.DownloadServiceController;
import app.download.factories.DownloadServiceController2;

import dagger.internal.Preconditions;

import network.NetworkListener;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class DownloadManagerFactory implements Provider {
    /**
     * Receives the actual provideDownloadManager call; the five providers below only feed it
     * arguments.
     */
    private final ExApplicationModule module;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<DownloadServiceController2> resumeDownloadUseCaseProvider;
    private final Provider<DownloadServiceController> pauseDownloadUseCaseProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<CoroutineScope> scopeProvider;

    public DownloadManagerFactory(ExApplicationModule instance, Provider<UserPrefs> sharedPrefsProvider, Provider<DownloadServiceController2> resumeDownloadUseCaseProvider, Provider<DownloadServiceController> pauseDownloadUseCaseProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<CoroutineScope> scopeProvider) {
        this.module = instance;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
        this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.scopeProvider = scopeProvider;
    }

    public static DownloadManagerFactory create(ExApplicationModule instance, Provider<UserPrefs> sharedPrefsProvider, Provider<DownloadServiceController2> resumeDownloadUseCaseProvider, Provider<DownloadServiceController> pauseDownloadUseCaseProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<CoroutineScope> scopeProvider) {
        return new DownloadManagerFactory(instance, sharedPrefsProvider, resumeDownloadUseCaseProvider, pauseDownloadUseCaseProvider, connectivityManagerProvider, scopeProvider);
    }

    /**
     * Arguments must stay in the module's order: prefs, DownloadServiceController2,
     * DownloadServiceController, ConnectivityManager, scope. Swapping the two controller
     * parameters would still compile only if their types matched, so they are kept distinct by
     * type. A null result throws NullPointerException.
     */
    public static NetworkListener provideDownloadManager(ExApplicationModule instance, UserPrefs sharedPrefs, DownloadServiceController2 resumeDownloadUseCase, DownloadServiceController pauseDownloadUseCase, ConnectivityManager connectivityManager, CoroutineScope scope) {
        return Preconditions.checkNotNullFromProvides(instance.provideDownloadManager(sharedPrefs, resumeDownloadUseCase, pauseDownloadUseCase, connectivityManager, scope));
    }

    @Override
    public NetworkListener get() {
        // Java evaluates the provider calls left to right, so UserPrefs is resolved first and the
        // scope last; if one provider throws, the later ones are never asked and no listener is
        // built.
        return provideDownloadManager(module, sharedPrefsProvider.get(), resumeDownloadUseCaseProvider.get(), pauseDownloadUseCaseProvider.get(), connectivityManagerProvider.get(), scopeProvider.get());
    }
}
