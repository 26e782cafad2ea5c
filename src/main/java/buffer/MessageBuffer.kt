package buffer

/**
 * The message queue's buffer of unsent messages: keeps at most capacity entries, dropping the
 * oldest when a new one comes in on a full buffer.
 */
class MessageBuffer<T>(private val capacity: Int) : MutableIterable<T> {
    private val items = ArrayDeque<T>()

    fun addLast(item: T) {
        if (items.size >= capacity) items.removeFirst()
        items.addLast(item)
    }

    fun addAll(other: MessageBuffer<T>) = other.forEach(::addLast)

    fun clear() = items.clear()

    override fun iterator(): MutableIterator<T> = items.iterator()

    /** A new buffer of the same capacity with the entries in comparator order. */
    fun sortedWith(comparator: Comparator<in T>): MessageBuffer<T> =
        MessageBuffer<T>(capacity).also { sorted -> items.sortedWith(comparator).forEach(sorted::addLast) }
}
