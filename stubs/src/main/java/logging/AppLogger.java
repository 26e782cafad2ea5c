// Stand-in for the logger of the streaming-analytics SDK SmartLib, which no registry serves here.
// It writes to the Android log at or above the level set.
package logging;

import android.util.Log;

public final class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    /** -1 (the default setting) logs nothing. */
    private int logLevel = -1;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(String tag, String message) {
        if (logLevel >= Log.VERBOSE && logLevel <= Log.DEBUG) Log.d(tag, message);
    }
}
