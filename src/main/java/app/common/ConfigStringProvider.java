package app.common;

import ic.e_2;
import rd.a_2;

public final class ConfigStringProvider implements a_2<String> {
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

    /**
     * The String is module.provideFlavorCode(), taken with no other input. get() recomputes it on
     * every call.
     */
    public static String provideConfigString(AppModule module) {
        return e_2.e(module.provideFlavorCode());
    }
}
