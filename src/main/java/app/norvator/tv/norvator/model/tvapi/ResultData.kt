package app.norvator.tv.norvator.model.tvapi

import androidx.lifecycle.MutableLiveData

/** The data of a successful result, null (and logged) otherwise. */
fun <T> getData(result: Result<T>): T? = result.data

/** Function form of [Result.handleViewState]. */
fun <T, R> handleViewState(result: Result<T>, liveData: MutableLiveData<ViewState<R>>? = null): T? =
    result.handleViewState(liveData)
