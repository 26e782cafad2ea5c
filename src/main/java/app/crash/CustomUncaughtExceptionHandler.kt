/*
 * Handles uncaught exceptions by asking CrashReportFilter about the throwable and logging the
 * trace with its decision. Throwables the filter accepts go to the handler that was installed
 * before this one, if any. The others are sent to the analytics tracker, and the process is then
 * killed.
 */
package app.crash

import android.os.Process
import android.util.Log
import analytics2.AnalyticsTracker
import app.asset.AnalyticsHolder

class CustomUncaughtExceptionHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Read on each access, so it uses whatever AnalyticsHolder holds at crash time.
     */
    private val crashLogger : AnalyticsTracker
        get() = AnalyticsHolder.analytics

    private fun reportCrash(throwable: Throwable) {
        crashLogger.trackThrowable(throwable)
    }

    private fun passToDefaultHandler(thread: Thread, throwable: Throwable) {
        // With no previous handler, nothing more happens here.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val shouldReportCrash = CrashReportFilter.shouldReport(throwable)
        Log.e("CUEH", "CustomUnhandledExceptionHandler called\n" + " ${throwable.stackTraceToString()}shouldReportCrash: $shouldReportCrash")
        if (shouldReportCrash) {
            passToDefaultHandler(thread, throwable)
        } else {
            // Cast framework crashes are only tracked, then the process ends without the default handler
            reportCrash(throwable)
            Process.killProcess(Process.myPid())
        }
    }
}
