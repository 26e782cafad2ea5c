/*
 * Supplies an AnalyticsTracker obtained from BillingModule.provideBillingManager, given the
 * Application and the FeatureConfig. get() resolves both providers on each call and passes them
 * through provideStorage.
 */
package app.di2;

import android.app.Application;

import app.config.FeatureConfig;

import app.tracking.AnalyticsTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Provider {
    private final BillingModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<FeatureConfig> flavorConstantsProvider;

    public StorageFactory(BillingModule module, Provider<Application> applicationProvider,
            Provider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static StorageFactory create(BillingModule module,
            Provider<Application> applicationProvider,
            Provider<FeatureConfig> flavorConstantsProvider) {
        return new StorageFactory(module, applicationProvider, flavorConstantsProvider);
    }

    public static AnalyticsTracker provideStorage(BillingModule module, Application application,
            FeatureConfig flavorConstants) {
        // Whatever provideBillingManager returns is passed on as the AnalyticsTracker after
        // Dagger's non-null check, which throws a NullPointerException on null.
        return Preconditions.checkNotNullFromProvides(module.provideBillingManager(application, flavorConstants));
    }

    @Override
    public AnalyticsTracker get() {
        // The Application is resolved before the FeatureConfig, matching the argument order.
        return provideStorage(module, applicationProvider.get(), flavorConstantsProvider.get());
    }
}
