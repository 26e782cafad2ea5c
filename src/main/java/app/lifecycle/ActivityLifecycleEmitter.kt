/*
 * Turns activity lifecycle callbacks into RxJava streams. The owner calls a dispatch method from
 * each callback, and observers subscribe to a stage through getStateObservable or to
 * onMaybeDestroy. Each stage's Observable.create stores its emitter in a field only when the
 * shared publish().refCount() stream gets its first subscriber. Events dispatched before anyone
 * subscribes to that stage are therefore dropped. dispatchDestroy emits, then completes and clears
 * every stage.
 */
package app.lifecycle

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class ActivityLifecycleEmitter {

    private val onCreateO = Observable.create<Activity> { onCreateEmitter = it }
    private val onCreate = onCreateO.publish().refCount()

    private val onStartO = Observable.create<Activity> { onStartEmitter = it }
    private val onStart = onStartO.publish().refCount()

    private val onResumeO = Observable.create<Activity> { onResumeEmitter = it }
    private val onResume = onResumeO.publish().refCount()

    private val onPauseO = Observable.create<Activity> { onPauseEmitter = it }
    private val onPause = onPauseO.publish().refCount()

    private val onStopO = Observable.create<Activity> { onStopEmitter = it }
    private val onStop = onStopO.publish().refCount()

    private val onDestroyO = Observable.create<Activity> { onDestroyEmitter = it }
    private val onDestroy = onDestroyO.publish().refCount()

    /**
     * Emits true for the first destroy event and then completes, or completes empty if the destroy
     * stream ends first.
     */
    val onMaybeDestroy = onDestroy.firstElement().map { true }

    /**
     * Set by the create lambdas above on first subscription. No subscription happens during
     * construction, so these null initializers cannot overwrite a captured emitter.
     */
    private var onCreateEmitter: ObservableEmitter<Activity>? = null
    private var onStartEmitter: ObservableEmitter<Activity>? = null
    private var onResumeEmitter: ObservableEmitter<Activity>? = null
    private var onPauseEmitter: ObservableEmitter<Activity>? = null
    private var onStopEmitter: ObservableEmitter<Activity>? = null
    private var onDestroyEmitter: ObservableEmitter<Activity>? = null


    /**
     * Skips null emitters and disposed ones, which have either already completed or lost every
     * subscriber of their stage.
     */
    private fun completeEmitter(emitter: ObservableEmitter<*>?) {
        if (emitter != null && !emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    private fun completeAllEmitters() {
        completeEmitter(onCreateEmitter)
        onCreateEmitter = null
        completeEmitter(onStartEmitter)
        onStartEmitter = null
        completeEmitter(onResumeEmitter)
        onResumeEmitter = null
        completeEmitter(onPauseEmitter)
        onPauseEmitter = null
        completeEmitter(onStopEmitter)
        onStopEmitter = null
        completeEmitter(onDestroyEmitter)
        onDestroyEmitter = null
    }

    fun dispatchCreate(activity: Activity) {
        onCreateEmitter?.onNext(activity)
    }

    fun dispatchDestroy(activity: Activity) {
        // Emitted before completing, so destroy subscribers, onMaybeDestroy included, receive the
        // activity first.
        onDestroyEmitter?.onNext(activity)
        completeAllEmitters()
    }

    fun dispatchPause(activity: Activity) {
        onPauseEmitter?.onNext(activity)
    }

    fun dispatchResume(activity: Activity) {
        onResumeEmitter?.onNext(activity)
    }

    fun dispatchStart(activity: Activity) {
        onStartEmitter?.onNext(activity)
    }

    fun dispatchStop(activity: Activity) {
        onStopEmitter?.onNext(activity)
    }

    // 0 = create, 1 = start, 2 = resume, 3 = pause, 4 = stop, 5 = destroy
    fun getStateObservable(state: Int): Observable<out Activity> {
        return when (state) {
            0 -> onCreate
            1 -> onStart
            2 -> onResume
            3 -> onPause
            4 -> onStop
            5 -> onDestroy
            else -> Observable.empty<Activity>()
        }
    }


}
