/*
 * Stateless provider of RedirectInterceptor objects, shared through one lazily created factory
 * instance.
 */
package app.di.core;

import javax.inject.Provider;

public final class JsonConverterFactory implements Provider<RedirectInterceptor> {

    public static JsonConverterFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static RedirectInterceptor newJsonConverter() {
        return new RedirectInterceptor();
    }

    // A new instance is created on every call.
    @Override
    public RedirectInterceptor get() {
        return newJsonConverter();
    }

    /**
     * The JVM initializes this holder class, and so INSTANCE, only on the first getInstance call,
     * and does so thread-safely.
     */
    private static final class InstanceHolder {
        private static final JsonConverterFactory INSTANCE = new JsonConverterFactory();
    }
}
