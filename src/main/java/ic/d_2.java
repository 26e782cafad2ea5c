package ic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import rd.a_2;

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
        private final LinkedHashMap<K, a_2<V>> map;

        private Builder(int size) {
            map = new LinkedHashMap<>(Math.max(4, size * 4 / 3 + 1));
        }

        /** Registers the provider for the key. */
        public Builder<K, V> c(K key, javax.inject.Provider<? extends V> provider) {
            Object checked = e_2.b(provider);
            if (checked instanceof a_2) {
                @SuppressWarnings("unchecked")
                a_2<V> same = (a_2<V>) checked;
                map.put(e_2.b(key), same);
            } else {
                map.put(e_2.b(key), provider::get);
            }
            return this;
        }

        /**
         * Builds the provider of the finished map, typed as the caller's field (the key and value
         * types are not inferred along the chain).
         */
        @SuppressWarnings("unchecked")
        public <M> a_2<M> b() {
            Map<K, a_2<V>> result = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            return () -> (M) result;
        }
    }
}
