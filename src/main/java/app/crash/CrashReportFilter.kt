package app.crash

object CrashReportFilter {
    private const val CHROMECAST_CRASH_FILER = "gms.cast.framework"
    /**
     * False when the full stack trace text contains the cast framework package.
     */
    fun shouldReport(throwable: Throwable) =
        !throwable.stackTraceToString().contains(CHROMECAST_CRASH_FILER)
}
