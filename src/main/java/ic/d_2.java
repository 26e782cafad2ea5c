package ic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Map-of-providers factory of the DI graph (the role of Dagger's MapProviderFactory): maps each key
 * to the provider registered for it.
 */
public final class d_2 {
    private d_2() {
    }

    public static <K, V> Builder<K, V> b(int size) {
        return new Builder<>(size);
    }

    public static final class Builder<K, V> {
        private final LinkedHashMap<K, Provider<V>> map;

        private Builder(int size) {
            map = new LinkedHashMap<>(Math.max(4, size * 4 / 3 + 1));
        }

        /** Registers the provider for the key. */
        @SuppressWarnings("unchecked")
        public Builder<K, V> c(K key, Provider<? extends V> provider) {
            Provider<V> checked = (Provider<V>) Preconditions.checkNotNull(provider);
            map.put(Preconditions.checkNotNull(key), checked);
            return this;
        }

        /**
         * Builds the provider of the finished map, typed as the caller's field (the key and value
         * types are not inferred along the chain).
         */
        @SuppressWarnings("unchecked")
        public <M> Provider<M> b() {
            Map<K, Provider<V>> result = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            return () -> (M) result;
        }
    }
}
