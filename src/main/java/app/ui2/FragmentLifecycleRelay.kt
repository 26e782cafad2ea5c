package app.ui2

import androidx.fragment.app.Fragment
import io.reactivex.Maybe as k_2
import io.reactivex.Observable as q_2
import io.reactivex.ObservableEmitter as r_2

/**
 * Relays lifecycle callbacks to one emitter per event. Each emitter is captured when its bind
 * function is called.
 */
class FragmentLifecycleRelay {

    /**
     * Each stays null until its bind function runs, and is null again after dispatchDestroy.
     */
    private var onCreateEmitter: r_2<Fragment>? = null
    private var onStartEmitter: r_2<Fragment>? = null
    private var onResumeEmitter: r_2<Fragment>? = null
    private var onPauseEmitter: r_2<Fragment>? = null
    private var onStopEmitter: r_2<Fragment>? = null
    private var onDestroyEmitter: r_2<Fragment>? = null

    private val onCreateO = q_2.create(this::bindCreateEmitter)
    private val onCreate: q_2<Fragment> = onCreateO.publish().refCount()

    private val onStartO = q_2.create(this::bindStartEmitter)
    private val onStart: q_2<Fragment> = onStartO.publish().refCount()

    private val onResumeO = q_2.create(this::bindResumeEmitter)

    private val onResume: q_2<Fragment> = onResumeO.publish().refCount()

    private val onPauseO = q_2.create(this::bindPauseEmitter)
    private val onPause: q_2<Fragment> = onPauseO.publish().refCount()

    private val onStopO = q_2.create(this::bindStopEmitter)
    private val onStop: q_2<Fragment> = onStopO.publish().refCount()

    private val onDestroyO = q_2.create(this::bindDestroyEmitter)
    private val onDestroy: q_2<Fragment> = onDestroyO.publish().refCount()



    private var onMaybeDestroy: k_2<Boolean> = onDestroy.firstElement().map(this::mapDestroyToTrue)
    private var onMaybeStop: k_2<Boolean> = onStop.firstElement().map(this::mapStopToTrue)

    /**
     * A null emitter is skipped. onComplete is called only on an emitter not yet disposed.
     */
    private fun disposeEmitter(emitter: r_2<Fragment>?) {
        emitter?.let {
            if (!it.isDisposed) { it.onComplete() }
        }
    }

    // completes every lifecycle stream once the fragment is destroyed
    private fun disposeEmitters() {
        disposeEmitter(onCreateEmitter)
        onCreateEmitter = null

        disposeEmitter(onStartEmitter)
        onStartEmitter = null

        disposeEmitter(onResumeEmitter)
        onResumeEmitter = null

        disposeEmitter(onPauseEmitter)
        onPauseEmitter = null

        disposeEmitter(onStopEmitter)
        onStopEmitter = null

        disposeEmitter(onDestroyEmitter)
        onDestroyEmitter = null
    }



    private fun bindCreateEmitter(emitter: r_2<Fragment>) {
        onCreateEmitter = emitter
    }

    private fun bindStartEmitter(emitter: r_2<Fragment>) {
        onStartEmitter = emitter
    }

    private fun bindResumeEmitter(emitter: r_2<Fragment>) {
        onResumeEmitter = emitter
    }

    private fun bindPauseEmitter(emitter: r_2<Fragment>) {
        onPauseEmitter = emitter
    }

    private fun bindStopEmitter(emitter: r_2<Fragment>) {
        onStopEmitter = emitter
    }

    private fun bindDestroyEmitter(emitter: r_2<Fragment>) {
        onDestroyEmitter = emitter
    }

    /**
     * Ignores the fragment: every destroy event maps to true, and stop below does the same.
     */
    private fun mapDestroyToTrue(fragment: Fragment): Boolean {
        return true
    }

    private fun mapStopToTrue(fragment: Fragment): Boolean {
        return true
    }



    /**
     * Does nothing while no emitter is bound. Events sent before binding or after destroy are
     * dropped.
     */
    fun dispatchCreate(fragment: Fragment) {
        if (onCreateEmitter != null) {
            onCreateEmitter!!.onNext(fragment)
        }
    }

    fun dispatchStart(fragment: Fragment) {
        if (onStartEmitter != null) {
            onStartEmitter!!.onNext(fragment)
        }
    }

    fun dispatchResume(fragment: Fragment) {
        if (onResumeEmitter != null) {
            onResumeEmitter!!.onNext(fragment)
        }
    }

    fun dispatchPause(fragment: Fragment) {
        if (onPauseEmitter != null) {
            onPauseEmitter!!.onNext(fragment)
        }
    }

    fun dispatchStop(fragment: Fragment) {
        if (onStopEmitter != null) {
            onStopEmitter!!.onNext(fragment)
        }

    }

    fun dispatchDestroy(fragment: Fragment) {
        if (onDestroyEmitter != null) {
            onDestroyEmitter!!.onNext(fragment)
        }

        // Runs after the destroy event is sent, so that event is the last one before completion.
        // Every later dispatch is a no-op.
        disposeEmitters()
    }

}
