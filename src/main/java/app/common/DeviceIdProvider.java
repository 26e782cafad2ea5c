package app.common;

import ic.e_2;
import rd.a_2;

public final class DeviceIdProvider implements a_2<String> {
    private final AppModule module;

    public DeviceIdProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideDeviceId(module);
    }

    public static DeviceIdProvider create(AppModule module) {
        return new DeviceIdProvider(module);
    }

    /**
     * The String is module.provideStorageSuffix(), which takes no input. get() calls it again each
     * time.
     */
    public static String provideDeviceId(AppModule module) {
        return e_2.e(module.provideStorageSuffix());
    }
}
