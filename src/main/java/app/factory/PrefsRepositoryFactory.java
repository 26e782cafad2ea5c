package app.factory;

import app.prefs.UserPrefs;

public final class PrefsRepositoryFactory implements rd.a_2<MembershipState> {
    private final rd.a_2<UserPrefs> prefsProvider;

    public PrefsRepositoryFactory(rd.a_2<UserPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    public static PrefsRepositoryFactory of(rd.a_2<UserPrefs> prefsProvider) {
        return new PrefsRepositoryFactory(prefsProvider);
    }

    public static MembershipState create(UserPrefs prefs) {
        return new MembershipState(prefs);
    }

    @Override
    public MembershipState get() {
        // The provider is asked for UserPrefs on each call, and every call builds a new
        // MembershipState around it.
        return create(this.prefsProvider.get());
    }
}
