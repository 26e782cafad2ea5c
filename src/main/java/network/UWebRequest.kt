package network

import android.util.Log
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The threading every legacy (IDX) request gets: the call runs on the io scheduler and its result
 * arrives on the main thread.
 */
object UWebRequest {
    private const val TAG = "UWebRequest"

    /** Also logs a failure before it reaches the subscriber. */
    fun <T> addDefaultOptions(request: Maybe<T>): Maybe<T> =
        addDefaultOptionsWithoutErrorHandling(request.doOnError { Log.e(TAG, "Request failed", it) })

    fun <T> addDefaultOptionsWithoutErrorHandling(request: Maybe<T>): Maybe<T> =
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
