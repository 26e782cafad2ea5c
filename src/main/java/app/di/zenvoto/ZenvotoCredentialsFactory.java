/*
 * Builds CredentialsProviderImpl values by resolving an integer field id and a string app id from
 * providers and passing both to the module's createCredentialsProvider. A null result from the
 * module is turned into a NullPointerException.
 */
package app.di.zenvoto;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ZenvotoCredentialsFactory implements Provider<CredentialsProviderImpl> {
    private final ZenvotoModule module;
    private final Provider<Integer> fieldIdProvider;
    private final Provider<String> appIdProvider;

    public ZenvotoCredentialsFactory(ZenvotoModule module, Provider<Integer> fieldIdProvider, Provider<String> appIdProvider) {
        this.module = module;
        this.fieldIdProvider = fieldIdProvider;
        this.appIdProvider = appIdProvider;
    }

    /**
     * fieldIdProvider yields an Integer that is unboxed to int when passed on, so a null id throws
     * NullPointerException here, before the module is reached.
     */
    @Override
    public CredentialsProviderImpl get() {
        return provideZenvotoCredentials(module,
                fieldIdProvider.get(),
                appIdProvider.get());
    }

    public static ZenvotoCredentialsFactory create(ZenvotoModule module,
                                                   Provider<Integer> fieldIdProvider,
                                                   Provider<String> appIdProvider) {
        return new ZenvotoCredentialsFactory(module, fieldIdProvider, appIdProvider);


    }

    /**
     * The module instance must be non-null. The two values go to createCredentialsProvider in the
     * same fieldId, appId order.
     */
    public static CredentialsProviderImpl provideZenvotoCredentials(ZenvotoModule instance, int fieldId, String appId) {
        return Preconditions.checkNotNullFromProvides(instance.createCredentialsProvider(fieldId, appId));
    }

}
