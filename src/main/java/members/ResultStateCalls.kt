package members

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import kotlinx.coroutines.flow.MutableStateFlow

/** The data of a success; a failure is put into [state] as an error state and gives null. */
internal fun <T> Result<T>.unwrapResult(state: MutableStateFlow<ViewState<T>>): T? = when (this) {
    is SuccessResult -> data
    is ErrorResult -> {
        state.value = ViewState.ThrowableError(throwable)
        null
    }
    is NorvatorErrorResult -> {
        state.value = ViewState.NorvatorError(error)
        null
    }
    else -> null
}
