/*
 * Turns fragment lifecycle callbacks into one shared hot stream per event. Each Observable.create
 * stores its emitter in a field when publish().refCount() connects on the first subscription, and
 * the dispatch methods push the fragment into that emitter. Until something subscribes, the
 * emitter field is null, so dispatching does nothing and earlier events are never replayed.
 * dispatchDestroy is the last call expected: it emits, then completes and clears every emitter.
 */
package app.ui2

import androidx.fragment.app.Fragment
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class FragmentLifecycleRelay {

    private var onCreateEmitter: ObservableEmitter<Fragment>? = null
    private var onStartEmitter: ObservableEmitter<Fragment>? = null
    private var onResumeEmitter: ObservableEmitter<Fragment>? = null
    private var onPauseEmitter: ObservableEmitter<Fragment>? = null
    private var onStopEmitter: ObservableEmitter<Fragment>? = null
    private var onDestroyEmitter: ObservableEmitter<Fragment>? = null

    private val onCreateO = Observable.create(this::bindCreateEmitter)
    private val onCreate: Observable<Fragment> = onCreateO.publish().refCount()

    private val onStartO = Observable.create(this::bindStartEmitter)
    private val onStart: Observable<Fragment> = onStartO.publish().refCount()

    private val onResumeO = Observable.create(this::bindResumeEmitter)

    private val onResume: Observable<Fragment> = onResumeO.publish().refCount()

    private val onPauseO = Observable.create(this::bindPauseEmitter)
    private val onPause: Observable<Fragment> = onPauseO.publish().refCount()

    private val onStopO = Observable.create(this::bindStopEmitter)
    private val onStop: Observable<Fragment> = onStopO.publish().refCount()

    private val onDestroyO = Observable.create(this::bindDestroyEmitter)
    private val onDestroy: Observable<Fragment> = onDestroyO.publish().refCount()



    /**
     * These emit true on the first destroy or stop event. The streams complete after destroy, so
     * the stop Maybe completes empty if no stop was dispatched while it was subscribed.
     */
    private var onMaybeDestroy: Maybe<Boolean> = onDestroy.firstElement().map(this::mapDestroyToTrue)
    private var onMaybeStop: Maybe<Boolean> = onStop.firstElement().map(this::mapStopToTrue)

    /**
     * Null emitters are skipped, and an emitter already disposed because its last subscriber left
     * is not completed again.
     */
    private fun disposeEmitter(emitter: ObservableEmitter<Fragment>?) {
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



    /**
     * Runs whenever create's subscribe callback runs, replacing any emitter stored earlier.
     */
    private fun bindCreateEmitter(emitter: ObservableEmitter<Fragment>) {
        onCreateEmitter = emitter
    }

    private fun bindStartEmitter(emitter: ObservableEmitter<Fragment>) {
        onStartEmitter = emitter
    }

    private fun bindResumeEmitter(emitter: ObservableEmitter<Fragment>) {
        onResumeEmitter = emitter
    }

    private fun bindPauseEmitter(emitter: ObservableEmitter<Fragment>) {
        onPauseEmitter = emitter
    }

    private fun bindStopEmitter(emitter: ObservableEmitter<Fragment>) {
        onStopEmitter = emitter
    }

    private fun bindDestroyEmitter(emitter: ObservableEmitter<Fragment>) {
        onDestroyEmitter = emitter
    }

    /**
     * The fragment argument is ignored; only the fact that the event happened matters.
     */
    private fun mapDestroyToTrue(fragment: Fragment): Boolean {
        return true
    }

    private fun mapStopToTrue(fragment: Fragment): Boolean {
        return true
    }



    /**
     * Delivers synchronously, on the caller's thread, to the current subscribers; with no bound
     * emitter, the fragment is dropped.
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

    /**
     * The destroy event is emitted before the streams complete, so destroy subscribers receive it
     * and onMaybeDestroy yields true. Afterwards the emitter fields are null, so dispatches are
     * dropped unless a later subscription binds a new emitter.
     */
    fun dispatchDestroy(fragment: Fragment) {
        if (onDestroyEmitter != null) {
            onDestroyEmitter!!.onNext(fragment)
        }

        disposeEmitters()
    }

}
