/*
 * Supplies a ConsentManager by resolving an AppDependencies and passing it to
 * AppModule.provideProvisionRepository on each get().
 */
package app.common;

import app.provision2.ConsentManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DpiProvider implements Provider<ConsentManager> {
    private final AppModule module;

    private final Provider<AppDependencies> dpiProvider;

    public DpiProvider(AppModule module, Provider<AppDependencies> dpiProvider) {
        this.module = module;
        this.dpiProvider = dpiProvider;
    }

    @Override
    public ConsentManager get() {
        return provideDpi(module, dpiProvider.get());
    }

    public static DpiProvider create(AppModule module, Provider<AppDependencies> dpiProvider) {
        return new DpiProvider(module, dpiProvider);
    }

    public static ConsentManager provideDpi(AppModule module, AppDependencies dp) {
        // A null result from provideProvisionRepository becomes a NullPointerException, so get()
        // never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideProvisionRepository(dp));
    }
}
