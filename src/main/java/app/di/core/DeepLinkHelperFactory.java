/*
 * Provides DeepLinkBuilder objects from a String supplied by a provider; get() reads the string
 * anew each time and wraps it in a new builder via newDeepLinkHelper.
 */
package app.di.core;

import javax.inject.Provider;

public final class DeepLinkHelperFactory implements Provider<DeepLinkBuilder> {
    private final Provider<String> deepLinkSchemeProvider;

    public DeepLinkHelperFactory(Provider<String> deepLinkSchemeProvider) {
        this.deepLinkSchemeProvider = deepLinkSchemeProvider;
    }

    public static DeepLinkHelperFactory create(Provider<String> deepLinkSchemeProvider) {
        return new DeepLinkHelperFactory(deepLinkSchemeProvider);
    }

    /**
     * The string goes to the DeepLinkBuilder constructor unchecked.
     */
    public static DeepLinkBuilder newDeepLinkHelper(String deepLinkScheme) {
        return new DeepLinkBuilder(deepLinkScheme);
    }

    @Override
    public DeepLinkBuilder get() {
        return newDeepLinkHelper(deepLinkSchemeProvider.get());
    }
}
