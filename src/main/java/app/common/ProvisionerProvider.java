package app.common;

import ic.e_2;
import rd.a_2;

/**
 * The PushRegistrationApi returned is whatever module.provideUtilities(dp) yields. dp is resolved
 * afresh on every get().
 */
public final class ProvisionerProvider implements a_2<PushRegistrationApi> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public ProvisionerProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public PushRegistrationApi get() {
        return provideProvisioner(module, dpProvider.get());
    }

    public static ProvisionerProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new ProvisionerProvider(module, dpProvider);
    }

    public static PushRegistrationApi provideProvisioner(AppModule module, AppDependencies dp) {
        return e_2.e(module.provideUtilities(dp));
    }
}
