/*
 * Supplies MenuIconController objects built from nine dependencies: a coroutine scope, a member
 * data source, user preferences, membership state, cast-state LiveData, a translator, feature
 * configuration, a message handler and a MutableStateFlow<Integer>. The constructor and create()
 * only store the providers, so nothing is resolved when the factory is built. get() pulls one
 * value from each provider in field order and passes them to newInstance, which calls the
 * MenuIconController constructor with the same order. Callers holding the values can use
 * newInstance directly. Each get() returns a new controller, while sharing of the dependencies
 * depends on how the providers are scoped.
 */
package app.ui2;

import androidx.lifecycle.LiveData;

import app.cast2.CastState;
import app.common.MemberDataSource;
import app.common.Translator;
import app.config.FeatureConfig;
import app.di.zenvoto.ZenvotoMessageHandler;
import javax.inject.Provider;
import app.factory.MembershipState;
import app.prefs.UserPrefs;
import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class MainViewModelFactory implements Provider {

    /**
     * The field names do not always mirror the types they hold; for example, sharedPrefsProvider
     * holds UserPrefs and areMembersEnabledProvider holds MembershipState. Go by the type when
     * rewiring.
     */
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<MemberDataSource> memberDataAccessProvider;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<MembershipState> areMembersEnabledProvider;
    private final Provider<LiveData<CastState>> castStateProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<FeatureConfig> flavorConstantsProvider;
    private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;
    /**
     * This is stored under a leading underscore but passed in as badgeEventProvider. The
     * controller receives the mutable flow itself, not a read-only view.
     */
    private final Provider<MutableStateFlow<Integer>> _badgeEventProvider;

    public MainViewModelFactory(Provider<CoroutineScope> scopeProvider,
                                Provider<MemberDataSource> memberDataAccessProvider,
                                Provider<UserPrefs> sharedPrefsProvider,
                                Provider<MembershipState> areMembersEnabledProvider,
                                Provider<LiveData<CastState>> castStateProvider,
                                Provider<Translator> translatorProvider,
                                Provider<FeatureConfig> flavorConstantsProvider,
                                Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
                                Provider<MutableStateFlow<Integer>> badgeEventProvider) {
        this.scopeProvider = scopeProvider;
        this.memberDataAccessProvider = memberDataAccessProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.castStateProvider = castStateProvider;
        this.translatorProvider = translatorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this._badgeEventProvider = badgeEventProvider;
    }

    public static MainViewModelFactory create(Provider<CoroutineScope> scopeProvider,
                                              Provider<MemberDataSource> memberDataAccessProvider,
                                              Provider<UserPrefs> sharedPrefsProvider,
                                              Provider<MembershipState> areMembersEnabledProvider,
                                              Provider<LiveData<CastState>> castStateProvider,
                                              Provider<Translator> translatorProvider,
                                              Provider<FeatureConfig> flavorConstantsProvider,
                                              Provider<ZenvotoMessageHandler> zenvotoHelperProvider,
                                              Provider<MutableStateFlow<Integer>> badgeEventProvider) {

        return new MainViewModelFactory(scopeProvider, memberDataAccessProvider, sharedPrefsProvider,
                areMembersEnabledProvider, castStateProvider, translatorProvider,
                flavorConstantsProvider, zenvotoHelperProvider, badgeEventProvider);
    }

    /**
     * All nine parameters have distinct types, so passing them in the wrong order fails to compile
     * instead of silently wiring the wrong value.
     */
    public static MenuIconController newInstance(
            CoroutineScope scope,
            MemberDataSource memberDataAccess,
            UserPrefs sharedPrefs,
            MembershipState areMembersEnabled,
            LiveData<CastState> castState,
            Translator translator,
            FeatureConfig flavorConstants,
            ZenvotoMessageHandler zenvotoHelper,
            MutableStateFlow<Integer> badgeEvent) {

        return new MenuIconController(scope, memberDataAccess, sharedPrefs,
                areMembersEnabled, castState, translator,
                flavorConstants, zenvotoHelper, badgeEvent);
    }

    @Override
    public MenuIconController get() {
        // The provider calls run left to right, so the scope is resolved first and the badge flow
        // last.
        return MainViewModelFactory.newInstance(
                scopeProvider.get(),
                memberDataAccessProvider.get(),
                sharedPrefsProvider.get(),
                areMembersEnabledProvider.get(),
                castStateProvider.get(),
                translatorProvider.get(),
                flavorConstantsProvider.get(),
                zenvotoHelperProvider.get(),
                _badgeEventProvider.get());
    }
}
