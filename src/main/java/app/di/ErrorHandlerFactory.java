package app.di;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;
import android.net.ConnectivityManager;

import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.ds.network.NetworkReceiver;
import app.norvator.tv.norvator.stats.errors.ErrorHandler;

import app.common.Translator;

import ic.e_2;

import rd.a_2;

import download.togo.bridge.BooleanStateFlow;

import app.base.ui.BackoffState;

/**
 * Supplies the module's ErrorHandler, which is built from seven dependencies.
 */
public final class ErrorHandlerFactory implements a_2 {

    private ExApplicationModule module;
    private a_2<Application> applicationProvider;
    private a_2<ConnectivityManager> connectivityManagerProvider;
    private a_2<NetworkReceiver> networkReceiverProvider;
    private a_2<BackoffState> backoffEventProvider;
    private a_2<CoroutineScope> scopeProvider;
    private a_2<Translator> translatorProvider;
    private a_2<BooleanStateFlow> fullStorageEventProvider;

    /**
     * Parameter order is fixed by the module method. get() must pass the values in the same order,
     * because several share no type check beyond their declared classes.
     */
    public static ErrorHandler provideErrorHandler(ExApplicationModule instance, Application application, ConnectivityManager connectivityManager, NetworkReceiver networkReceiver, BackoffState backoffEvent, CoroutineScope scope, Translator translator, BooleanStateFlow fullStorageEvent) {
        return e_2.e(instance.provideErrorHandler(application, connectivityManager, networkReceiver, backoffEvent, scope, translator, fullStorageEvent));
    }

    @Override
    public ErrorHandler get() {
        // Fetches all seven providers anew on each call, in argument order, before the module
        // builds the handler.
        return provideErrorHandler(module, applicationProvider.get(), connectivityManagerProvider.get(), networkReceiverProvider.get(), backoffEventProvider.get(), scopeProvider.get(), translatorProvider.get(), fullStorageEventProvider.get());
    }
}
