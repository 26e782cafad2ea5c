package app.di.smartlib;

import app.di.account.StreamingSessionManager;

import rd.a_2;

/**
 * Wraps the session manager in a new StatsTracker on every get(); whether the manager itself is
 * shared is decided by its provider.
 */
public final class SmartLibHelperFactory implements a_2<StatsTracker> {

    private final a_2<StreamingSessionManager> smartLibManagerProvider;

    public SmartLibHelperFactory(a_2<StreamingSessionManager> smartLibManagerProvider) {
        this.smartLibManagerProvider = smartLibManagerProvider;
    }

    public static SmartLibHelperFactory create(a_2<StreamingSessionManager> smartLibManagerProvider) {
        return new SmartLibHelperFactory(smartLibManagerProvider);
    }

    /**
     * Static so callers with a resolved manager can build a tracker directly.
     */
    public static StatsTracker newSmartLibHelper(StreamingSessionManager smartLibManager) {
        return new StatsTracker(smartLibManager);
    }

    @Override
    public StatsTracker get() {
        return newSmartLibHelper(smartLibManagerProvider.get());
    }
}
