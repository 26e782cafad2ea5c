/*
 * Lets presenters stop a Maybe early: once onEnd emits or completes, the result completes empty.
 */
package app.lifecycle

import app.common.AppDependencies
import io.reactivex.Maybe

abstract class UntilEndPresenter(protected val dp: AppDependencies, private val onEnd: Maybe<Boolean>) {
    fun <T> takeUntilEnd(observable: Maybe<T>): Maybe<T> = observable.takeUntil(onEnd)
}
