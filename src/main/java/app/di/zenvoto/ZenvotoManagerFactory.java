package app.di.zenvoto;

import android.app.Application;

import app.csat.ActionParser;
import app.csat.CampaignAction;

import app.prefs.UserPrefs;

import app.norvator.tv.norvator.model.consumable.Consumable;

import kotlinx.coroutines.CoroutineScope;

import ic.e_2;

import kotlinx.coroutines.flow.MutableStateFlow;

import rd.a_2;

/**
 * Assembles the ZenvotoMessageHandler from the module plus ten dependencies. Every dependency is
 * resolved again on each get(), so this factory keeps no instance of its own.
 */
@SuppressWarnings("WeakerAccess")
public final class ZenvotoManagerFactory implements a_2<ZenvotoMessageHandler> {
    private final ZenvotoModule module;

    private final a_2<Application> applicationProvider;
    private final a_2<String> appIdProvider;
    private final a_2<Integer> fieldIdProvider;
    private final a_2<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;
    private final a_2<ActionParser> zenvotoEventBuilderProvider;
    private final a_2<UserPrefs> sharedPrefProvider;
    private final a_2<MutableStateFlow<Integer>> badgeEventProvider;
    private final a_2<CoroutineScope> scopeProvider;
    /**
     * Credentials arrive as a separate provider of the type ZenvotoCredentialsFactory produces,
     * rather than being built here from appId and fieldId.
     */
    private final a_2<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider;
    private final a_2<MutableStateFlow<String>> loginEventProvider;

    /**
     * appIdProvider comes before fieldIdProvider here, the reverse of ZenvotoCredentialsFactory.
     * Both are positional, so check the order when wiring them. The three y_2 providers have
     * distinct type arguments, so the compiler rejects swapping them.
     */
    public ZenvotoManagerFactory(ZenvotoModule module,
                                 a_2<Application> applicationProvider,
                                 a_2<String> appIdProvider,
                                 a_2<Integer> fieldIdProvider,
                                 a_2<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider,
                                 a_2<ActionParser> zenvotoEventBuilderProvider,
                                 a_2<UserPrefs> sharedPrefProvider,
                                 a_2<MutableStateFlow<Integer>> badgeEventProvider,
                                 a_2<CoroutineScope> scopeProvider,
                                 a_2<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider,
                                 a_2<MutableStateFlow<String>> loginEventProvider
                                 ) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.appIdProvider = appIdProvider;
        this.fieldIdProvider = fieldIdProvider;
        this.zenvotoEventFlowProvider = zenvotoEventFlowProvider;
        this.zenvotoEventBuilderProvider = zenvotoEventBuilderProvider;
        this.sharedPrefProvider = sharedPrefProvider;
        this.badgeEventProvider = badgeEventProvider;
        this.scopeProvider = scopeProvider;
        this.zenvotoCredentialsProviderImplProvider = zenvotoCredentialsProviderImplProvider;
        this.loginEventProvider = loginEventProvider;
    }

    @Override
    public ZenvotoMessageHandler get() {
        // Providers are resolved strictly in argument order before the module is called. A null
        // from fieldIdProvider throws NullPointerException during unboxing, after the application
        // and appId have already been fetched.
        return provideZenvotoManager(module,
                applicationProvider.get(),
                appIdProvider.get(),
                fieldIdProvider.get(),
                zenvotoEventFlowProvider.get(),
                zenvotoEventBuilderProvider.get(),
                sharedPrefProvider.get(),
                badgeEventProvider.get(),
                scopeProvider.get(),
                zenvotoCredentialsProviderImplProvider.get(),
                loginEventProvider.get()
        );
    }

    public static ZenvotoManagerFactory create(ZenvotoModule module,
                                               a_2<Application> applicationProvider,
                                               a_2<String> appIdProvider,
                                               a_2<Integer> fieldIdProvider,
                                               a_2<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider,
                                               a_2<ActionParser> zenvotoEventBuilderProvider,
                                               a_2<UserPrefs> sharedPrefProvider,
                                               a_2<MutableStateFlow<Integer>> badgeEventProvider,
                                               a_2<CoroutineScope> scopeProvider,
                                               a_2<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider,
                                               a_2<MutableStateFlow<String>> loginEventProvider
                                               ) {
        return new ZenvotoManagerFactory(module,
                applicationProvider,
                appIdProvider,
                fieldIdProvider,
                zenvotoEventFlowProvider,
                zenvotoEventBuilderProvider,
                sharedPrefProvider,
                badgeEventProvider,
                scopeProvider,
                zenvotoCredentialsProviderImplProvider,
                loginEventProvider
        );
    }

    /**
     * The parameter order must match createZenvotoHelper exactly. String and int arguments sit
     * next to each other, so a swap of same-typed values would compile silently. The result passes
     * through e_2.e.
     */
    public static ZenvotoMessageHandler provideZenvotoManager(
            ZenvotoModule instance,
            Application application,
            String appId,
            int fieldId,
            MutableStateFlow<Consumable<CampaignAction>> zenvotoEventFlow,
            ActionParser zenvotoEventBuilder,
            UserPrefs sharedPref,
            MutableStateFlow<Integer> badgeEvent,
            CoroutineScope scope,
            CredentialsProviderImpl zenvotoCredentialsProviderImpl,
            MutableStateFlow<String> loginEvent
    ) {
        return e_2.e(instance.createZenvotoHelper(
                application,
                appId,
                fieldId,
                zenvotoEventFlow,
                zenvotoEventBuilder,
                sharedPref,
                badgeEvent,
                scope,
                zenvotoCredentialsProviderImpl,
                loginEvent
        ));
    }

}
