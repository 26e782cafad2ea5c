package app.common;

import app.network2.NetworkApi;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The declared product is NorvaRenRepository, built by module.provideSettingsRepository.
 * Argument order is UserPrefs then NetworkApi in the constructor, create and the provide method,
 * and both are resolved on each get().
 */
public final class SettingsRepositoryProvider implements Provider<NorvaRenRepository> {
    private final AppModule module;

    private final Provider<UserPrefs> spProvider;

    private final Provider<NetworkApi> webRequestProvider;

    public SettingsRepositoryProvider(AppModule module, Provider<UserPrefs> spProvider,
            Provider<NetworkApi> webRequestProvider) {
        this.module = module;
        this.spProvider = spProvider;
        this.webRequestProvider = webRequestProvider;
    }

    @Override
    public NorvaRenRepository get() {
        return provideSettingsRepository(module, spProvider.get(), webRequestProvider.get());
    }

    public static SettingsRepositoryProvider create(AppModule module,
            Provider<UserPrefs> spProvider, Provider<NetworkApi> webRequestProvider) {
        return new SettingsRepositoryProvider(module, spProvider, webRequestProvider);
    }

    public static NorvaRenRepository provideSettingsRepository(AppModule module, UserPrefs sp,
            NetworkApi webRequest) {
        return Preconditions.checkNotNullFromProvides(module.provideSettingsRepository(sp, webRequest));
    }
}
