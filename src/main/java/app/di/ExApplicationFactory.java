/*
 * Converts the injected Application into an ExApplication by passing it to the module's
 * provideExApplication. get() resolves applicationProvider on each call and then delegates to the
 * static method, so callers receive the module's typed view of the running application.
 */
package app.di;

import android.app.Application;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExApplicationFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<Application> applicationProvider;

    public ExApplicationFactory(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ExApplicationFactory create(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        return new ExApplicationFactory(module, applicationProvider);
    }

    /**
     * Requires the module to return a non-null ExApplication; otherwise a NullPointerException is
     * thrown here instead of later at the point of use.
     */
    public static ExApplication provideExApplication(ExApplicationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideExApplication(application));
    }

    @Override
    public ExApplication get() {
        return provideExApplication(module, applicationProvider.get());
    }
}
