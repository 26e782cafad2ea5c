package tracking

/** A screen that reports its name, e.g. to the feedback form attached to it. */
interface ScreenNamed {
    fun getScreenName(): String
}
