package app.di2;

import kotlinx.coroutines.CoroutineScope;

import app.asset.ProvisionClient;

import app.login.LoginController;

import ic.e_2;

import kotlinx.coroutines.flow.MutableSharedFlow;

import packages.PackagesFetcher;

import payment.PaymentManager;

import rd.a_2;

/**
 * Supplies a PaymentManager from BillingModule.provideAccountManager. It is wired with a scope, a
 * receipt verifier, a login controller, a purchase-result x_2 and the packages fetcher.
 */
public final class PurchaseManagerFactory implements a_2 {
    private final BillingModule module;

    private final a_2<CoroutineScope> scopeProvider;

    private final a_2<ProvisionClient> receiptManagerProvider;

    private final a_2<LoginController> sessionInvalidatorProvider;

    private final a_2<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider;

    private final a_2<PackagesFetcher> packagesManagerProvider;

    public PurchaseManagerFactory(BillingModule module, a_2<CoroutineScope> scopeProvider,
            a_2<ProvisionClient> receiptManagerProvider,
            a_2<LoginController> sessionInvalidatorProvider,
            a_2<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider,
            a_2<PackagesFetcher> packagesManagerProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.receiptManagerProvider = receiptManagerProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.eventProvider = eventProvider;
        this.packagesManagerProvider = packagesManagerProvider;
    }

    public static PurchaseManagerFactory create(BillingModule module,
            a_2<CoroutineScope> scopeProvider, a_2<ProvisionClient> receiptManagerProvider,
            a_2<LoginController> sessionInvalidatorProvider,
            a_2<MutableSharedFlow<PaymentManager.PurchaseResult>> eventProvider,
            a_2<PackagesFetcher> packagesManagerProvider) {
        return new PurchaseManagerFactory(module, scopeProvider, receiptManagerProvider, sessionInvalidatorProvider, eventProvider, packagesManagerProvider);
    }

    public static PaymentManager providePurchaseManager(BillingModule module, CoroutineScope scope,
            ProvisionClient receiptManager, LoginController sessionInvalidator,
            MutableSharedFlow<PaymentManager.PurchaseResult> event,
            PackagesFetcher packagesManager) {
        // Arguments go to the module in this method's parameter order. All five have different
        // declared types, so swapping two positions fails to compile instead of silently
        // miswiring.
        return e_2.e(module.provideAccountManager(scope, receiptManager, sessionInvalidator, event, packagesManager));
    }

    @Override
    public PaymentManager get() {
        // The event provider is asked on each get(). Whether every PaymentManager shares one x_2
        // depends on what that provider returns.
        return providePurchaseManager(module, scopeProvider.get(), receiptManagerProvider.get(), sessionInvalidatorProvider.get(), eventProvider.get(), packagesManagerProvider.get());
    }
}
