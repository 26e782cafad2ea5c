/*
 * Supplies the int from AppModule.provideNumericKey, boxed to Integer when get() returns it.
 */
package app.common;

import javax.inject.Provider;

public final class IntProvider implements Provider<Integer> {
    private final AppModule module;

    public IntProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Integer get() {
        return provideInt(module);
    }

    public static IntProvider create(AppModule module) {
        return new IntProvider(module);
    }

    /**
     * No null check is made, because the value is a primitive int.
     */
    public static int provideInt(AppModule module) {
        return module.provideNumericKey();
    }
}
