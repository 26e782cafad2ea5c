package app.common;

import android.app.Application;

import ic.e_2;
import rd.a_2;

/**
 * Supplies the String from module.provideDeepLinkScheme(application). The Application is resolved
 * again on every get(), and nothing is cached here.
 */
public final class ApplicationStringProvider implements a_2<String> {
    private final AppModule module;

    private final a_2<Application> applicationProvider;

    public ApplicationStringProvider(AppModule module, a_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public String get() {
        return provideString(module, applicationProvider.get());
    }

    public static ApplicationStringProvider create(AppModule module,
            a_2<Application> applicationProvider) {
        return new ApplicationStringProvider(module, applicationProvider);
    }

    public static String provideString(AppModule module, Application application) {
        return e_2.e(module.provideDeepLinkScheme(application));
    }
}
