/*
 * Supplies CacheRegistry instances for injection; the provider itself is a lazily created
 * singleton, but each get() call builds a new registry.
 */
package app.cache.registry;

import javax.inject.Provider;

public final class HelperHolderProvider implements Provider<CacheRegistry> {
    public static HelperHolderProvider getInstance() {
        return HelperHolderProvider.Holder.INSTANCE;
    }

    public static CacheRegistry newHolder() {
        return new CacheRegistry();
    }

    @Override
    public CacheRegistry get() {
        return newHolder();
    }

    /**
     * INSTANCE is created on the first getInstance() call, when the JVM initializes this nested
     * class.
     */
    private static final class Holder {
        private static final HelperHolderProvider INSTANCE = new HelperHolderProvider();
    }
}
