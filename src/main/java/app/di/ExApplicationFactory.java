package app.di;

import android.app.Application;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the ExApplication the module derives from the Application. Each get() fetches the
 * Application, then asks the module.
 */
public final class ExApplicationFactory implements a_2 {

    private final ExApplicationModule module;
    private final a_2<Application> applicationProvider;

    public ExApplicationFactory(
            ExApplicationModule module,
            a_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ExApplicationFactory create(
            ExApplicationModule module,
            a_2<Application> applicationProvider) {
        return new ExApplicationFactory(module, applicationProvider);
    }

    /**
     * Static form for callers that already hold the module and the Application.
     */
    public static ExApplication provideExApplication(ExApplicationModule instance, Application application) {
        return e_2.e(instance.provideExApplication(application));
    }

    @Override
    public ExApplication get() {
        return provideExApplication(module, applicationProvider.get());
    }
}
