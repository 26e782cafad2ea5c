/*
 * Supplies a PushRegistrationApi from AppModule.provideUtilities, given an AppDependencies that is
 * resolved on each get().
 */
package app.common;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvisionerProvider implements Provider<PushRegistrationApi> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public ProvisionerProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public PushRegistrationApi get() {
        return provideProvisioner(module, dpProvider.get());
    }

    public static ProvisionerProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new ProvisionerProvider(module, dpProvider);
    }

    public static PushRegistrationApi provideProvisioner(AppModule module, AppDependencies dp) {
        // A null from provideUtilities becomes a NullPointerException, so get() never returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideUtilities(dp));
    }
}
