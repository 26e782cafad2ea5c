package channels

public open class UnlimitedChannel<E>(onUndeliveredElement: ((E) -> Unit)?) : AbstractChannel<E>(onUndeliveredElement) {
    
    /**
     * All four buffer checks are fixed to true and cannot be overridden by subclasses.
     */
    protected final override fun isBufferAlwaysFull() = true
    protected final override fun isBufferFull() = true
    protected final override fun isBufferEmpty() = true
    protected final override fun isBufferAlwaysEmpty() = true
}
