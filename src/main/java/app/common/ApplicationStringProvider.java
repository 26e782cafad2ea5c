/*
 * Supplies a String by passing the Application to AppModule.provideDeepLinkScheme on each get(),
 * without caching the result.
 */
package app.common;

import android.app.Application;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationStringProvider implements Provider<String> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    public ApplicationStringProvider(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public String get() {
        return provideString(module, applicationProvider.get());
    }

    public static ApplicationStringProvider create(AppModule module,
            Provider<Application> applicationProvider) {
        return new ApplicationStringProvider(module, applicationProvider);
    }

    public static String provideString(AppModule module, Application application) {
        // Throws a NullPointerException instead of returning null if the module method yields
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideDeepLinkScheme(application));
    }
}
