package app.tracking

/**
 * Each log method reports one named user action to the tracking backend.
 */
interface AnalyticsTracker {

    /**
     * Set whether the user data should be anonymized or not.
     *
     * @param anonymize - whether the user data should be anonymized.
     */
    fun setAnonymizeUser(anonymize: Boolean)

    fun logSignIn()

    fun logLogin()

    fun logSendCode()

    fun logLogOut()

    fun logRecord()
}
