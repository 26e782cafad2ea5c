package app.prefs

/**
 * Remote configuration (FirebaseRemoteConfigProvider); callers ask for it as fetch() or
 * fetchConfig().
 */
interface ConfigProvider {
    fun fetchConfig()

    fun fetch() = fetchConfig()
}
