package app.di.core;

import rd.a_2;

/**
 * The scheme is fetched from its provider on every get(), so each builder gets the provider's
 * current value.
 */
public final class DeepLinkHelperFactory implements a_2<DeepLinkBuilder> {
    private final a_2<String> deepLinkSchemeProvider;

    public DeepLinkHelperFactory(a_2<String> deepLinkSchemeProvider) {
        this.deepLinkSchemeProvider = deepLinkSchemeProvider;
    }

    public static DeepLinkHelperFactory create(a_2<String> deepLinkSchemeProvider) {
        return new DeepLinkHelperFactory(deepLinkSchemeProvider);
    }

    /**
     * Passes the scheme through unchanged.
     */
    public static DeepLinkBuilder newDeepLinkHelper(String deepLinkScheme) {
        return new DeepLinkBuilder(deepLinkScheme);
    }

    @Override
    public DeepLinkBuilder get() {
        return newDeepLinkHelper(deepLinkSchemeProvider.get());
    }
}
