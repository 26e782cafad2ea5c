package app.common;

import app.provision2.ConsentManager;
import ic.e_2;
import rd.a_2;

public final class DpiProvider implements a_2<ConsentManager> {
    private final AppModule module;

    /**
     * Holds the AppDependencies supplier. get() resolves it and passes the result to
     * module.provideProvisionRepository, whose ConsentManager is returned.
     */
    private final a_2<AppDependencies> dpiProvider;

    public DpiProvider(AppModule module, a_2<AppDependencies> dpiProvider) {
        this.module = module;
        this.dpiProvider = dpiProvider;
    }

    @Override
    public ConsentManager get() {
        return provideDpi(module, dpiProvider.get());
    }

    public static DpiProvider create(AppModule module, a_2<AppDependencies> dpiProvider) {
        return new DpiProvider(module, dpiProvider);
    }

    public static ConsentManager provideDpi(AppModule module, AppDependencies dp) {
        return e_2.e(module.provideProvisionRepository(dp));
    }
}
