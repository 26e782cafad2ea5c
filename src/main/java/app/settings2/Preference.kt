package app.settings2

/** A key of a stored setting. */
interface SettingKey {
    fun getKey(): String
}

/** A setting of type [T] kept in [store]; subclasses say how it is written, read and removed. */
abstract class Preference<S, T>(protected val store: S) {
    abstract fun write(store: S, value: T)

    abstract fun read(store: S): T

    abstract fun clear(store: S)
}
