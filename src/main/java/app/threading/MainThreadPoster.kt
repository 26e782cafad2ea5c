package app.threading

import android.os.Handler

/**
 * Open so that subclasses can replace both the handler used and the posting itself.
 */
open class MainThreadPoster(private val handler: Handler) {

    /**
     * Posting goes through this property, so a subclass overriding it changes where runnables run.
     */
    open val handler2: Handler get() = handler

    /**
     * Causes the runnable to be added to the message queue.
     * The runnable will be run on the thread to which this handler is
     * attached.
     *
     * @param runnable The Runnable that will be executed.
     *
     * @return Returns true if the Runnable was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.  Note that a
     * result of true does not mean the Runnable will be processed -- if
     * the looper is quit before the delivery time of the message
     * occurs then the message will be dropped.
     */
    open fun post2(runnable: Runnable): Boolean = handler2.post(runnable)
}
