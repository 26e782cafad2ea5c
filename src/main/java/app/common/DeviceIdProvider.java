/*
 * Supplies the String returned by AppModule.provideStorageSuffix, which takes no arguments,
 * calling it on each get().
 */
package app.common;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceIdProvider implements Provider<String> {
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

    public static String provideDeviceId(AppModule module) {
        // Rejects a null result with a NullPointerException instead of passing it on.
        return Preconditions.checkNotNullFromProvides(module.provideStorageSuffix());
    }
}
