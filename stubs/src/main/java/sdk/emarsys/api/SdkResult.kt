// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.api

/** Outcome of an SDK call: a result, or the cause of its failure. */
class SdkResult<T>(val result: T? = null, val errorCause: Throwable? = null)
