package app.tracking

/** The [AnalyticsTracker] of builds without AppsFlyer: every log call does nothing. */
class NoOpAnalyticsTracker : AnalyticsTracker {
    override fun setAnonymizeUser(anonymize: Boolean) {}
    override fun logSignIn() {}
    override fun logLogin() {}
    override fun logSendCode() {}
    override fun logLogOut() {}
    override fun logRecord() {}
}
