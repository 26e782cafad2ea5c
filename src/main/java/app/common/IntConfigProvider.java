/*
 * Supplies the int from AppModule.provideBuildNumber, which get() boxes to Integer.
 */
package app.common;

import javax.inject.Provider;

public final class IntConfigProvider implements Provider<Integer> {
    private final AppModule module;

    public IntConfigProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Integer get() {
        return provideIntConfig(module);
    }

    public static IntConfigProvider create(AppModule module) {
        return new IntConfigProvider(module);
    }

    /**
     * Returns a primitive, so no null check is made; get() autoboxes the value.
     */
    public static int provideIntConfig(AppModule module) {
        return module.provideBuildNumber();
    }
}
