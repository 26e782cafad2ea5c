/*
 * Assembles an ErrorHandler from the module using seven dependencies: the Application,
 * ConnectivityManager, NetworkReceiver, BackoffState, a CoroutineScope, a Translator and a
 * BooleanStateFlow. get() resolves each provider in turn and passes the values to the static
 * provideErrorHandler, which delegates to the module and rejects a null result. The class offers
 * no static create, so it is built through its constructor.
 */
package app.di;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;
import android.net.ConnectivityManager;

import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.ds.network.NetworkReceiver;
import app.norvator.tv.norvator.stats.errors.ErrorHandler;

import app.common.Translator;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import download.togo.bridge.BooleanStateFlow;

import app.base.ui.BackoffState;

public final class ErrorHandlerFactory implements Provider {

    /**
     * Set once in the constructor and only read afterwards, by get().
     */
    private ExApplicationModule module;
    private Provider<Application> applicationProvider;
    private Provider<ConnectivityManager> connectivityManagerProvider;
    private Provider<NetworkReceiver> networkReceiverProvider;
    private Provider<BackoffState> backoffEventProvider;
    private Provider<CoroutineScope> scopeProvider;
    private Provider<Translator> translatorProvider;
    private Provider<BooleanStateFlow> fullStorageEventProvider;

    public ErrorHandlerFactory(ExApplicationModule module, Provider<Application> applicationProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<NetworkReceiver> networkReceiverProvider, Provider<BackoffState> backoffEventProvider, Provider<CoroutineScope> scopeProvider, Provider<Translator> translatorProvider, Provider<BooleanStateFlow> fullStorageEventProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.backoffEventProvider = backoffEventProvider;
        this.scopeProvider = scopeProvider;
        this.translatorProvider = translatorProvider;
        this.fullStorageEventProvider = fullStorageEventProvider;
    }

    /**
     * Parameter order mirrors the module method; a null ErrorHandler from the module raises
     * NullPointerException through checkNotNullFromProvides.
     */
    public static ErrorHandler provideErrorHandler(ExApplicationModule instance, Application application, ConnectivityManager connectivityManager, NetworkReceiver networkReceiver, BackoffState backoffEvent, CoroutineScope scope, Translator translator, BooleanStateFlow fullStorageEvent) {
        return Preconditions.checkNotNullFromProvides(instance.provideErrorHandler(application, connectivityManager, networkReceiver, backoffEvent, scope, translator, fullStorageEvent));
    }

    @Override
    public ErrorHandler get() {
        // Providers are resolved left to right before the module is called, so a failure in an
        // early provider, for example applicationProvider, stops construction before any later
        // dependency is requested.
        return provideErrorHandler(module, applicationProvider.get(), connectivityManagerProvider.get(), networkReceiverProvider.get(), backoffEventProvider.get(), scopeProvider.get(), translatorProvider.get(), fullStorageEventProvider.get());
    }
}
