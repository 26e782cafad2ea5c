package app.asset

/**
 * Sealed class has subclasses which provide references to Some/None object of given base type.
 */
sealed class Optional<out T> {

    /**
     * Returns null for None, and also for a Some that holds null.
     */
    fun getOrNull(): T? = (this as? Some<T>)?.getElement()

    companion object {

        // A null argument always gives the shared None object. Any other value is wrapped in a new
        // Some.
        fun <B> of(o: B?): Optional<B> =
            if (o == null) {
                None
            } else {
                Some(
                    o
                )
            }
    }

    /**
     * Class represents a state when an instance contains no value of a given type.
     */
    internal object None : Optional<Nothing>()

    /**
     * Class contains an instance of a given type
     * @constructor passed [element] is held as [getElement] instance
     */
    class Some<T>(private val element: T) : Optional<T>() {

        fun getElement() = element
    }
}
