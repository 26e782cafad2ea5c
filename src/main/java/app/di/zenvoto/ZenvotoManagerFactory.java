/*
 * Produces ZenvotoMessageHandler objects for injection. The constructor, or create, stores the
 * module and ten providers. Each get() resolves those providers in declaration order and passes
 * the values, with the module, to provideZenvotoManager. That method forwards them to the module's
 * createZenvotoHelper and throws NullPointerException if the module returns null. The inputs
 * include three MutableStateFlow values, carrying campaign actions, integers and strings,
 * alongside the application, prefs, action parser, coroutine scope and credentials.
 */
package app.di.zenvoto;

import android.app.Application;

import app.csat.ActionParser;
import app.csat.CampaignAction;

import app.prefs.UserPrefs;

import app.norvator.tv.norvator.model.consumable.Consumable;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

/**
 * Assembles the ZenvotoMessageHandler from the module plus ten dependencies. Every dependency is
 * resolved again on each get(), so this factory keeps no instance of its own.
 */
@SuppressWarnings("WeakerAccess")
public final class ZenvotoManagerFactory implements Provider<ZenvotoMessageHandler> {
    /**
     * Used directly rather than through a provider, so the same module object serves every get()
     * of this factory.
     */
    private final ZenvotoModule module;

    private final Provider<Application> applicationProvider;
    private final Provider<String> appIdProvider;
    /**
     * The Integer it yields is unboxed to int in get(), so a null value throws
     * NullPointerException before the module is called.
     */
    private final Provider<Integer> fieldIdProvider;
    private final Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider;
    private final Provider<ActionParser> zenvotoEventBuilderProvider;
    private final Provider<UserPrefs> sharedPrefProvider;
    private final Provider<MutableStateFlow<Integer>> badgeEventProvider;
    /**
     * The scope is resolved per call like every other input, and this factory launches nothing on
     * it itself.
     */
    private final Provider<CoroutineScope> scopeProvider;
    /**
     * Credentials arrive as a separate provider of the type ZenvotoCredentialsFactory produces,
     * rather than being built here from appId and fieldId.
     */
    private final Provider<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider;
    private final Provider<MutableStateFlow<String>> loginEventProvider;

    /**
     * appIdProvider comes before fieldIdProvider here, the reverse of ZenvotoCredentialsFactory.
     * Both are positional, so check the order when wiring them. The three y_2 providers have
     * distinct type arguments, so the compiler rejects swapping them.
     */
    public ZenvotoManagerFactory(ZenvotoModule module,
                                 Provider<Application> applicationProvider,
                                 Provider<String> appIdProvider,
                                 Provider<Integer> fieldIdProvider,
                                 Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider,
                                 Provider<ActionParser> zenvotoEventBuilderProvider,
                                 Provider<UserPrefs> sharedPrefProvider,
                                 Provider<MutableStateFlow<Integer>> badgeEventProvider,
                                 Provider<CoroutineScope> scopeProvider,
                                 Provider<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider,
                                 Provider<MutableStateFlow<String>> loginEventProvider
                                 ) {
        // Stored without null checks, so a null provider surfaces only as a NullPointerException
        // in get().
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

    /**
     * The arguments are evaluated left to right, so the providers are queried in parameter order.
     * If one of them throws, the later ones are never resolved and no handler is built.
     */
    @Override
    public ZenvotoMessageHandler get() {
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

    /**
     * Takes the same eleven parameters as the constructor and passes them straight through in the
     * same order.
     */
    public static ZenvotoManagerFactory create(ZenvotoModule module,
                                               Provider<Application> applicationProvider,
                                               Provider<String> appIdProvider,
                                               Provider<Integer> fieldIdProvider,
                                               Provider<MutableStateFlow<Consumable<CampaignAction>>> zenvotoEventFlowProvider,
                                               Provider<ActionParser> zenvotoEventBuilderProvider,
                                               Provider<UserPrefs> sharedPrefProvider,
                                               Provider<MutableStateFlow<Integer>> badgeEventProvider,
                                               Provider<CoroutineScope> scopeProvider,
                                               Provider<CredentialsProviderImpl> zenvotoCredentialsProviderImplProvider,
                                               Provider<MutableStateFlow<String>> loginEventProvider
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
        // checkNotNullFromProvides returns the module's value unchanged when non-null. No argument
        // is checked here, so a null application, flow, parser, prefs, scope or credentials
        // reaches the module as it is. fieldId is a primitive and cannot be null at this point.
        return Preconditions.checkNotNullFromProvides(instance.createZenvotoHelper(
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
