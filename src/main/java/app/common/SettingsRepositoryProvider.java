package app.common;

import app.network2.NetworkApi;
import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

/**
 * The declared product is NorvaRenRepository, built by module.provideSettingsRepository.
 * Argument order is UserPrefs then NetworkApi in the constructor, create and the provide method,
 * and both are resolved on each get().
 */
public final class SettingsRepositoryProvider implements a_2<NorvaRenRepository> {
    private final AppModule module;

    private final a_2<UserPrefs> spProvider;

    private final a_2<NetworkApi> webRequestProvider;

    public SettingsRepositoryProvider(AppModule module, a_2<UserPrefs> spProvider,
            a_2<NetworkApi> webRequestProvider) {
        this.module = module;
        this.spProvider = spProvider;
        this.webRequestProvider = webRequestProvider;
    }

    @Override
    public NorvaRenRepository get() {
        return provideSettingsRepository(module, spProvider.get(), webRequestProvider.get());
    }

    public static SettingsRepositoryProvider create(AppModule module,
            a_2<UserPrefs> spProvider, a_2<NetworkApi> webRequestProvider) {
        return new SettingsRepositoryProvider(module, spProvider, webRequestProvider);
    }

    public static NorvaRenRepository provideSettingsRepository(AppModule module, UserPrefs sp,
            NetworkApi webRequest) {
        return e_2.e(module.provideSettingsRepository(sp, webRequest));
    }
}
