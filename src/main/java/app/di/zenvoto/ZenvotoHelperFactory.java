/*
 * Produces a ZenvotoManager in two steps. get() first resolves a ZenvotoMessageHandler from its
 * provider, then provideZenvotoHelper passes it to the module's provideZenvotoManager and rejects
 * a null result with a NullPointerException. The handler is resolved again on every call.
 */
package app.di.zenvoto;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The handler field is named zenvotoHelperProvider, but it yields an ZenvotoMessageHandler that
 * the module turns into an ZenvotoManager.
 */
@SuppressWarnings("WeakerAccess")
public final class ZenvotoHelperFactory implements Provider<ZenvotoManager> {
    private final ZenvotoModule module;
    private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

    public ZenvotoHelperFactory(ZenvotoModule module,
                                Provider<ZenvotoMessageHandler> zenvotoHelperProvider) {
        this.module = module;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
    }

    @Override
    public ZenvotoManager get() {
        return provideZenvotoHelper(module,
                zenvotoHelperProvider.get()
        );
    }

    public static ZenvotoHelperFactory create(ZenvotoModule module,
                                              Provider<ZenvotoMessageHandler> zenvotoHelperProvider) {
        return new ZenvotoHelperFactory(module,
                zenvotoHelperProvider);
    }

    /**
     * Static entry point for when a handler is already at hand. The module instance is required,
     * and its provideZenvotoManager result is returned as is when non-null.
     */
    public static ZenvotoManager provideZenvotoHelper(ZenvotoModule instance,
                                                      ZenvotoMessageHandler zenvotoHelper) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideZenvotoManager(zenvotoHelper));
    }

}
