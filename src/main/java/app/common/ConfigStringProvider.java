/*
 * Supplies the String from AppModule.provideFlavorCode, which takes no inputs, calling the module
 * again on every get().
 */
package app.common;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigStringProvider implements Provider<String> {
    private final AppModule module;

    public ConfigStringProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideConfigString(module);
    }

    public static ConfigStringProvider create(AppModule module) {
        return new ConfigStringProvider(module);
    }

    public static String provideConfigString(AppModule module) {
        // A null from the module is turned into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideFlavorCode());
    }
}
