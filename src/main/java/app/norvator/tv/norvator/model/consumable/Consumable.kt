package app.norvator.tv.norvator.model.consumable

/** A one-time event: [value] is null once it was consumed. */
class Consumable<T>(value: T?) {
    private val content: T? = value
    private var consumed = false

    val value: T? get() = if (consumed) null else content

    fun consume() {
        consumed = true
    }

    override fun equals(other: Any?): Boolean = other is Consumable<*> && other.content == content && other.consumed == consumed
    override fun hashCode(): Int = content?.hashCode() ?: 0
}

/** This value as a one-time event. */
val <T : Any> T?.asConsumable: Consumable<T> get() = Consumable(this)
