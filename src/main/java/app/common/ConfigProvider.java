package app.common;

import app.device.DeviceRepository;
import ic.e_2;
import rd.a_2;

/**
 * Supplies DeviceRepository through module.provideDevicesList(dp). The dp argument is resolved
 * again on each get() call.
 */
public final class ConfigProvider implements a_2<DeviceRepository> {
    private final AppModule module;

    private final a_2<AppDependencies> dpProvider;

    public ConfigProvider(AppModule module, a_2<AppDependencies> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    @Override
    public DeviceRepository get() {
        return provideConfig(module, dpProvider.get());
    }

    public static ConfigProvider create(AppModule module, a_2<AppDependencies> dpProvider) {
        return new ConfigProvider(module, dpProvider);
    }

    public static DeviceRepository provideConfig(AppModule module, AppDependencies dp) {
        return e_2.e(module.provideDevicesList(dp));
    }
}
