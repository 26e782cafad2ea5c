package channels

public open class UnlimitedChannel<E>(onUndeliveredElement: ((E) -> Unit)?) : AbstractChannel<E>(onUndeliveredElement) {
    
    /**
     * All four buffer checks are fixed and cannot be overridden by subclasses.
     */
    protected final override fun isBufferAlwaysFull() = false
    protected final override fun isBufferFull() = false
    protected final override fun isBufferEmpty() = true
    protected final override fun isBufferAlwaysEmpty() = true
}
