package app.di2;

import android.app.Application;

import app.config.FeatureConfig;

import app.tracking.AnalyticsTracker;

import ic.e_2;

import rd.a_2;

/**
 * Supplies an AnalyticsTracker built by BillingModule.provideBillingManager from the Application
 * and the FeatureConfig.
 */
public final class StorageFactory implements a_2 {
    private final BillingModule module;

    private final a_2<Application> applicationProvider;

    private final a_2<FeatureConfig> flavorConstantsProvider;

    public StorageFactory(BillingModule module, a_2<Application> applicationProvider,
            a_2<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static StorageFactory create(BillingModule module,
            a_2<Application> applicationProvider,
            a_2<FeatureConfig> flavorConstantsProvider) {
        return new StorageFactory(module, applicationProvider, flavorConstantsProvider);
    }

    public static AnalyticsTracker provideStorage(BillingModule module, Application application,
            FeatureConfig flavorConstants) {
        // Whatever provideBillingManager returns is passed through e_2.e and handed back as the
        // AnalyticsTracker.
        return e_2.e(module.provideBillingManager(application, flavorConstants));
    }

    @Override
    public AnalyticsTracker get() {
        // The Application is resolved before the FeatureConfig, matching the parameter order.
        return provideStorage(module, applicationProvider.get(), flavorConstantsProvider.get());
    }
}
