package app.lifecycle

import app.common.AppDependencies
import io.reactivex.Maybe as k_2

abstract class UntilEndPresenter(protected val dp: AppDependencies, private val onEnd: k_2<Boolean>) {
    /**
     * Every call applies A with the same onEnd stream given at construction.
     */
    fun <T> takeUntilEnd(observable: k_2<T>): k_2<T> = observable.takeUntil(onEnd)
}
