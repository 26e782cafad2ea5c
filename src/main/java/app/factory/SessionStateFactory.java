/*
 * Injection provider that assembles a MemberSelectionUseCaseImpl from six dependencies: a
 * coroutine scope, membership state, member API, user prefs, login controller and a Flow<Unit> of
 * reload events. The constructor only stores the six providers. Nothing is fetched until get(),
 * which asks each provider once, in that order, and passes the results to create(). Every get()
 * therefore builds a new use case.
 */
package app.factory;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

import app.common.MemberApi;
import app.login.LoginController;
import app.prefs.UserPrefs;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

public final class SessionStateFactory implements Provider<MemberSelectionUseCaseImpl> {
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<MembershipState> areMembersEnabledProvider;
    private final Provider<MemberApi> memberDataAccessProvider;
    private final Provider<UserPrefs> sharedPrefsProvider;
    private final Provider<LoginController> sessionInvalidatorProvider;
    /**
     * Supplies the stream handed to the use case as its reload signal; Unit carries no data, so
     * only the emission itself matters.
     */
    private final Provider<Flow<Unit>> reloadEventProvider;

    /**
     * Keeping providers rather than values defers fetching each dependency until get() is called.
     */
    public SessionStateFactory(Provider<CoroutineScope> scopeProvider, Provider<MembershipState> areMembersEnabledProvider, Provider<MemberApi> memberDataAccessProvider, Provider<UserPrefs> sharedPrefsProvider, Provider<LoginController> sessionInvalidatorProvider, Provider<Flow<Unit>> reloadEventProvider) {
        this.scopeProvider = scopeProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.memberDataAccessProvider = memberDataAccessProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.reloadEventProvider = reloadEventProvider;
    }

    public static SessionStateFactory of(Provider<CoroutineScope> scopeProvider, Provider<MembershipState> areMembersEnabledProvider, Provider<MemberApi> memberDataAccessProvider, Provider<UserPrefs> sharedPrefsProvider, Provider<LoginController> sessionInvalidatorProvider, Provider<Flow<Unit>> reloadEventProvider) {
        return new SessionStateFactory(scopeProvider, areMembersEnabledProvider, memberDataAccessProvider, sharedPrefsProvider, sessionInvalidatorProvider, reloadEventProvider);
    }

    /**
     * Static path for callers holding the six values already. Argument order must match the
     * MemberSelectionUseCaseImpl constructor, and because all six parameter types differ, a
     * swapped argument fails to compile.
     */
    public static MemberSelectionUseCaseImpl create(CoroutineScope scope, MembershipState areMembersEnabled, MemberApi memberDataAccess, UserPrefs sharedPrefs, LoginController sessionInvalidator, Flow<Unit> reloadEvent) {
        return new MemberSelectionUseCaseImpl(scope, areMembersEnabled, memberDataAccess, sharedPrefs, sessionInvalidator, reloadEvent);
    }

    @Override
    public MemberSelectionUseCaseImpl get() {
        return create(this.scopeProvider.get(), this.areMembersEnabledProvider.get(), this.memberDataAccessProvider.get(), this.sharedPrefsProvider.get(), this.sessionInvalidatorProvider.get(), this.reloadEventProvider.get());
    }
}
