package app.lifecycle

import android.app.Activity
import io.reactivex.Observable as q_2
import io.reactivex.ObservableEmitter as r_2

class ActivityLifecycleEmitter {

    /**
     * Each lambda stores its emitter in a field below, and the dispatch methods push through that
     * field.
     */
    private val onCreateO = q_2.create<Activity> { onCreateEmitter = it }
    private val onCreate = onCreateO.publish().refCount()

    private val onStartO = q_2.create<Activity> { onStartEmitter = it }
    private val onStart = onStartO.publish().refCount()

    private val onResumeO = q_2.create<Activity> { onResumeEmitter = it }
    private val onResume = onResumeO.publish().refCount()

    private val onPauseO = q_2.create<Activity> { onPauseEmitter = it }
    private val onPause = onPauseO.publish().refCount()

    private val onStopO = q_2.create<Activity> { onStopEmitter = it }
    private val onStop = onStopO.publish().refCount()

    private val onDestroyO = q_2.create<Activity> { onDestroyEmitter = it }
    private val onDestroy = onDestroyO.publish().refCount()

    val onMaybeDestroy = onDestroy.firstElement().map { true }

    /**
     * These null initializers run after the streams above are built, so an emitter stored while
     * those lines run would be reset here.
     */
    private var onCreateEmitter: r_2<Activity>? = null
    private var onStartEmitter: r_2<Activity>? = null
    private var onResumeEmitter: r_2<Activity>? = null
    private var onPauseEmitter: r_2<Activity>? = null
    private var onStopEmitter: r_2<Activity>? = null
    private var onDestroyEmitter: r_2<Activity>? = null


    /**
     * Skips missing or already disposed emitters, so completing twice does nothing.
     */
    private fun completeEmitter(emitter: r_2<*>?) {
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
        // Destroy is delivered before completion so its listeners still get the activity;
        // afterwards every emitter is null and later dispatches are dropped.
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
    fun getStateObservable(state: Int): q_2<out Activity> {
        return when (state) {
            0 -> onCreate
            1 -> onStart
            2 -> onResume
            3 -> onPause
            4 -> onStop
            5 -> onDestroy
            else -> q_2.empty<Activity>()
        }
    }


}
