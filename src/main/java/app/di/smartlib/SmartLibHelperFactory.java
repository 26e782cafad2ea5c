/*
 * Provides StatsTracker objects, each built around a StreamingSessionManager taken from the stored
 * provider when get() runs. newSmartLibHelper does the same for a manager the caller already
 * holds, and create only wraps the constructor.
 */
package app.di.smartlib;

import app.di.account.StreamingSessionManager;

import javax.inject.Provider;

public final class SmartLibHelperFactory implements Provider<StatsTracker> {

    private final Provider<StreamingSessionManager> smartLibManagerProvider;

    public SmartLibHelperFactory(Provider<StreamingSessionManager> smartLibManagerProvider) {
        this.smartLibManagerProvider = smartLibManagerProvider;
    }

    public static SmartLibHelperFactory create(Provider<StreamingSessionManager> smartLibManagerProvider) {
        return new SmartLibHelperFactory(smartLibManagerProvider);
    }

    public static StatsTracker newSmartLibHelper(StreamingSessionManager smartLibManager) {
        return new StatsTracker(smartLibManager);
    }

    @Override
    public StatsTracker get() {
        // A new tracker is made on every call.
        return newSmartLibHelper(smartLibManagerProvider.get());
    }
}
