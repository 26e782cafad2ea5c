package app.norvator.tv.norvator.model.tvapi

/**
 * What a screen shows for some data while it loads, once it is there, or when it failed. Not
 * sealed: screens handle only the states they show.
 */
abstract class ViewState<out T> {
    class Loading<out T> : ViewState<T>()
    class Empty<out T> : ViewState<T>()
    class NoResults<out T> : ViewState<T>()
    data class Populated<out T>(val data: T) : ViewState<T>()
    data class ThrowableError<out T>(val throwable: Throwable) : ViewState<T>()
    data class NorvatorError<out T>(val norvatorError: app.norvator.tv.norvator.model.tvapi.NorvatorError) : ViewState<T>()
}

/** An empty list shows as Empty, any other as Populated. */
val <T> List<T>.asViewState: ViewState<List<T>>
    get() = if (isEmpty()) ViewState.Empty() else ViewState.Populated(this)
