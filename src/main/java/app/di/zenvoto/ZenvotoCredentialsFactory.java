package app.di.zenvoto;

import ic.e_2;

import rd.a_2;

@SuppressWarnings("WeakerAccess")
public final class ZenvotoCredentialsFactory implements a_2<CredentialsProviderImpl> {
    private final ZenvotoModule module;
    /**
     * The Integer result is unboxed into an int parameter, so this provider must never yield null.
     */
    private final a_2<Integer> fieldIdProvider;
    private final a_2<String> appIdProvider;

    public ZenvotoCredentialsFactory(ZenvotoModule module, a_2<Integer> fieldIdProvider, a_2<String> appIdProvider) {
        this.module = module;
        this.fieldIdProvider = fieldIdProvider;
        this.appIdProvider = appIdProvider;
    }

    @Override
    public CredentialsProviderImpl get() {
        // Arguments are evaluated left to right; a null fieldId throws NullPointerException during
        // unboxing, before appIdProvider is asked and before the module runs.
        return provideZenvotoCredentials(module,
                fieldIdProvider.get(),
                appIdProvider.get());
    }

    public static ZenvotoCredentialsFactory create(ZenvotoModule module,
                                                   a_2<Integer> fieldIdProvider,
                                                   a_2<String> appIdProvider) {
        return new ZenvotoCredentialsFactory(module, fieldIdProvider, appIdProvider);


    }

    public static CredentialsProviderImpl provideZenvotoCredentials(ZenvotoModule instance, int fieldId, String appId) {
        return e_2.e(instance.createCredentialsProvider(fieldId, appId));
    }

}
