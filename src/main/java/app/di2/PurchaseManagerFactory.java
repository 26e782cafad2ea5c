/*
 * Supplies a PaymentManager produced by BillingModule.provideAccountManager. get() resolves a
 * coroutine scope, a ProvisionClient, a LoginController, a shared flow of
 * PaymentManager.PurchaseResult and a PackagesFetcher. It then passes them with the module to
 * providePurchaseManager, which forwards them and rejects a null result.
 */
package app.di2;

import kotlinx.coroutines.CoroutineScope;

import app.asset.ProvisionClient;

import app.login.LoginController;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableSharedFlow;

import packages.PackagesFetcher;

import payment.PaymentManager;

import javax.inject.Provider;

public final class PurchaseManagerFactory implements Provider {
    private final BillingModule module;

    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<ProvisionClient> receiptManagerProvider;

    private final Provider<LoginController> sessionInvalidatorProvider;

    /**
     * The MutableSharedFlow also comes from a provider. Whether the PaymentManager shares that
     * flow with other consumers of PurchaseResult depends on how the flow's binding is set up, not
     * on this class.
     */
    private final Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider;

    private final Provider<PackagesFetcher> packagesManagerProvider;

    public PurchaseManagerFactory(BillingModule module, Provider<CoroutineScope> scopeProvider,
            Provider<ProvisionClient> receiptManagerProvider,
            Provider<LoginController> sessionInvalidatorProvider,
            Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider,
            Provider<PackagesFetcher> packagesManagerProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.receiptManagerProvider = receiptManagerProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.eventProvider = eventProvider;
        this.packagesManagerProvider = packagesManagerProvider;
    }

    public static PurchaseManagerFactory create(BillingModule module,
            Provider<CoroutineScope> scopeProvider, Provider<ProvisionClient> receiptManagerProvider,
            Provider<LoginController> sessionInvalidatorProvider,
            Provider<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider,
            Provider<PackagesFetcher> packagesManagerProvider) {
        return new PurchaseManagerFactory(module, scopeProvider, receiptManagerProvider, sessionInvalidatorProvider, eventProvider, packagesManagerProvider);
    }

    /**
     * Forwards to provideAccountManager in the same argument order. If the module returns null, a
     * NullPointerException is thrown instead of handing back a null PaymentManager.
     */
    public static PaymentManager providePurchaseManager(BillingModule module, CoroutineScope scope,
            ProvisionClient receiptManager, LoginController sessionInvalidator,
            MutableSharedFlow<PaymentManager.PurchaseResult> event,
            PackagesFetcher packagesManager) {
        return Preconditions.checkNotNullFromProvides(module.provideAccountManager(scope, receiptManager, sessionInvalidator, event, packagesManager));
    }

    @Override
    public PaymentManager get() {
        // The providers are called left to right on every get(). A provider that creates new
        // objects will therefore create them on each call.
        return providePurchaseManager(module, scopeProvider.get(), receiptManagerProvider.get(), sessionInvalidatorProvider.get(), eventProvider.get(), packagesManagerProvider.get());
    }
}
