/*
 * Injection provider that builds a MembershipState from a UserPrefs; get() pulls a UserPrefs from
 * the wrapped provider on each call, so every get() returns a new MembershipState.
 */
package app.factory;

import javax.inject.Provider;
import app.prefs.UserPrefs;

public final class PrefsRepositoryFactory implements Provider<MembershipState> {
    private final Provider<UserPrefs> prefsProvider;

    public PrefsRepositoryFactory(Provider<UserPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    public static PrefsRepositoryFactory of(Provider<UserPrefs> prefsProvider) {
        return new PrefsRepositoryFactory(prefsProvider);
    }

    /**
     * Static path for callers that already hold a UserPrefs, bypassing the provider.
     */
    public static MembershipState create(UserPrefs prefs) {
        return new MembershipState(prefs);
    }

    @Override
    public MembershipState get() {
        return create(this.prefsProvider.get());
    }
}
