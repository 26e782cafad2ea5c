/*
 * Supplies a DeviceRepository by resolving an AppDependencies and passing it to
 * AppModule.provideDevicesList on every get(); nothing is cached here.
 */
package app.common;

import app.device.DeviceRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigProvider implements Provider<DeviceRepository> {
    private final AppModule module;

    private final Provider<AppDependencies> dpProvider;

    public ConfigProvider(AppModule module, Provider<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public DeviceRepository get() {
        return provideConfig(module, dpProvider.get());
    }

    public static ConfigProvider create(AppModule module, Provider<AppDependencies> dpProvider) {
        return new ConfigProvider(module, dpProvider);
    }

    public static DeviceRepository provideConfig(AppModule module, AppDependencies dp) {
        // A null result from provideDevicesList becomes a NullPointerException, so get() never
        // returns null.
        return Preconditions.checkNotNullFromProvides(module.provideDevicesList(dp));
    }
}
