/*
 * Unwraps Result values into plain data or null, so callers only branch on nullability. Failures
 * are either logged or, in handleViewState, posted to a LiveData as a ViewState. onSuccess builds
 * on the data getter, so it inherits that getter's logging.
 */
package app.norvator.tv.norvator.model.tvapi

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.extensions.appendToErrorCode

private const val TAG = "Exception"

/**
 * Each failure is logged and then turned into null, so a null here cannot tell a failure from a
 * success whose payload is null.
 */
val <T> Result<T>.data: T?
    get() = when (this) {
        is SuccessResult -> data
        is ErrorResult -> {
            throwable.printStackTrace()
            null
        }
        is NorvatorErrorResult -> {
            Log.e(TAG, error.message.appendToErrorCode(error.userCode))
            null
        }
    }

/**
 * Returns null only for success; a Norvator error prefers its label over its message.
 */
val <T> Result<T>.notificationLabel: String?
    get() = when (this) {
        is SuccessResult -> null
        is ErrorResult -> throwable.message
        is NorvatorErrorResult -> error.label ?: error.message
    }

/**
 * Passing liveData swaps logging for a posted error state, which arrives asynchronously; the
 * return value is null for every failure.
 */
fun <T, R> Result<T>.handleViewState(liveData: MutableLiveData<ViewState<R>>? = null): T? = when (this) {
    is SuccessResult -> data
    is ErrorResult -> {
        if (liveData == null) {
            throwable.printStackTrace()
        } else {
            liveData.postValue(ViewState.ThrowableError(throwable))
        }
        null
    }
    is NorvatorErrorResult -> {
        if (liveData == null) {
            Log.e(TAG, error.message.appendToErrorCode(error.userCode))
        } else {
            liveData.postValue(ViewState.NorvatorError(error))
        }
        null
    }
}

fun <T> Result<T>.onSuccess(block: (T) -> Unit): Result<T> {
    // Because this goes through data, a failed result still logs here, and block is skipped when
    // success data is null.
    data?.let(block)

    return this
}
