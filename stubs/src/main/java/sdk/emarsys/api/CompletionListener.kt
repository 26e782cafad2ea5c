// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.api

fun interface CompletionListener {
    fun onCompleted(errorCause: Throwable?)
}
