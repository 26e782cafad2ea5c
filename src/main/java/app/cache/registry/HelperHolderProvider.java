package app.cache.registry;

public final class HelperHolderProvider implements rd.a_2<CacheRegistry> {
    public static HelperHolderProvider getInstance() {
        return HelperHolderProvider.Holder.INSTANCE;
    }

    public static CacheRegistry newHolder() {
        return new CacheRegistry();
    }

    @Override
    public CacheRegistry get() {
        // get() never caches: every call returns a fresh CacheRegistry. Only the provider itself
        // is a single shared instance.
        return newHolder();
    }

    private static final class Holder {
        private static final HelperHolderProvider INSTANCE = new HelperHolderProvider();
    }
}
