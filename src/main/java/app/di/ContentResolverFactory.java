package app.di;

import android.app.Application;
import android.content.ContentResolver;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import rd.a_2;

/**
 * Supplies a ContentResolver built by the module from the Application. Each get() fetches the
 * Application first, then calls the module.
 */
public final class ContentResolverFactory implements a_2 {

    private final ExApplicationModule module;
    private final a_2<Application> applicationProvider;

    public ContentResolverFactory(
            ExApplicationModule module,
            a_2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ContentResolverFactory create(
            ExApplicationModule module,
            a_2<Application> applicationProvider) {
        return new ContentResolverFactory(module, applicationProvider);
    }

    /**
     * Static form for callers that already have both the module and the Application.
     */
    public static ContentResolver provideContentResolver(ExApplicationModule instance, Application application) {
        return e_2.e(instance.provideContentResolver(application));
    }

    @Override
    public ContentResolver get() {
        return provideContentResolver(module, applicationProvider.get());
    }
}
