/*
 * Obtains a ContentResolver from ExApplicationModule, using the Application resolved from
 * applicationProvider at call time. The static create and provideContentResolver let injection
 * code either build the factory or call the module directly without one.
 */
package app.di;

import android.app.Application;
import android.content.ContentResolver;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentResolverFactory implements Provider {

    private final ExApplicationModule module;
    private final Provider<Application> applicationProvider;

    public ContentResolverFactory(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ContentResolverFactory create(
            ExApplicationModule module,
            Provider<Application> applicationProvider) {
        return new ContentResolverFactory(module, applicationProvider);
    }

    /**
     * Requires a non-null result: a null from the module raises NullPointerException through
     * checkNotNullFromProvides.
     */
    public static ContentResolver provideContentResolver(ExApplicationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(application));
    }

    @Override
    public ContentResolver get() {
        // The Application is fetched fresh on every get(); this factory keeps no cached result.
        return provideContentResolver(module, applicationProvider.get());
    }
}
