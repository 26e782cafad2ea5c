package app.lifecycle

import android.app.Activity
import oc.q_2
import oc.r_2

class ActivityLifecycleEmitter {

    /**
     * Each lambda stores its emitter in a field below, and the dispatch methods push through that
     * field.
     */
    private val onCreateO = q_2.h<Activity> { onCreateEmitter = it }
    private val onCreate = onCreateO.y().J()

    private val onStartO = q_2.h<Activity> { onStartEmitter = it }
    private val onStart = onStartO.y().J()

    private val onResumeO = q_2.h<Activity> { onResumeEmitter = it }
    private val onResume = onResumeO.y().J()

    private val onPauseO = q_2.h<Activity> { onPauseEmitter = it }
    private val onPause = onPauseO.y().J()

    private val onStopO = q_2.h<Activity> { onStopEmitter = it }
    private val onStop = onStopO.y().J()

    private val onDestroyO = q_2.h<Activity> { onDestroyEmitter = it }
    private val onDestroy = onDestroyO.y().J()

    val onMaybeDestroy = onDestroy.l().p { true }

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
        onCreateEmitter?.b(activity)
    }

    fun dispatchDestroy(activity: Activity) {
        // Destroy is delivered before completion so its listeners still get the activity;
        // afterwards every emitter is null and later dispatches are dropped.
        onDestroyEmitter?.b(activity)
        completeAllEmitters()
    }

    fun dispatchPause(activity: Activity) {
        onPauseEmitter?.b(activity)
    }

    fun dispatchResume(activity: Activity) {
        onResumeEmitter?.b(activity)
    }

    fun dispatchStart(activity: Activity) {
        onStartEmitter?.b(activity)
    }

    fun dispatchStop(activity: Activity) {
        onStopEmitter?.b(activity)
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
            else -> q_2.j<Activity>()
        }
    }


}
