/*
 * Runs login requests and hands each resulting PairHash to a PairPresenter. That PairPresenter
 * uses a converter to decide whether an error dismisses the view. trackEvent logs in with an event
 * name and a device identity, and identify logs in with a pairing code. Both set the view busy,
 * subscribe until the destroy signal, and clear busy only on failure. Subscriptions collect in
 * compositeDisposable, which onDestroy clears.
 */
package app.zenvoto.api

import app.common.AppDependencies
import app.lifecycle.UntilEndPresenter
import app.login.pairing.PairPresenter
import app.login.pairing.PairView
import app.norvator.tv.norvator.model.login.PairHash
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import screenutils.Converter

/**
 * Login presenter implementation
 */
class LoginPresenter(
    dp: AppDependencies,
    private val view: PairView,
    destroyEvent: Maybe<Boolean>
) :
    UntilEndPresenter(dp, destroyEvent),
    EventTracker {

    private lateinit var baseLoginChallengeHandler: PairPresenter
    private val compositeDisposable = CompositeDisposable()

    init {
        setupChallengeHandler()
    }

    private fun setupChallengeHandler() {
        baseLoginChallengeHandler = PairPresenter(dp.prefs(), view,
            object : Converter<PairHash, Boolean> {
                override fun convert(obj: PairHash): Boolean {
                    // Returns true only for the error codes badcode and baduser, after dismissing
                    // the view. Any other error value returns false.
                    var dismiss = false
                    // Handle specific pairing codes as errors
                    if (obj.error == "badcode" || obj.error == "baduser") {
                        view.onDismiss()
                        dismiss = true
                    }
                    return dismiss
                }
            }
        )
    }

    override fun trackEvent(eventName: String?, deviceIdentity: String?) {
        // A null or empty name or identity sends no request and dismisses the view, so the content
        // shows again.
        if (eventName.isNullOrEmpty() || deviceIdentity.isNullOrEmpty()) {
            view.onDismiss()
            return
        }
        view.setBusy(true)

        // Added to compositeDisposable so onDestroy can clear it. A failure is printed and clears the busy state.
        compositeDisposable.add(
            dp.loginRepository().loginWithCredentials(deviceIdentity, eventName, view.isTabletLayout())
                .compose { takeUntilEnd(it) }
                .subscribe(
                    { hash: PairHash ->
                        baseLoginChallengeHandler.handleHash(hash, 0)
                    }, { e: Throwable ->
                        e.printStackTrace()
                        view.setBusy(false)
                    })
        )
    }

    /**
     * Follows the same path as trackEvent but uses the pairing code alone, with no empty check. A
     * successful hash is passed on with 0.
     */
    override fun identify(pairingCode: String) {
        view.setBusy(true)
        compositeDisposable.add(
            dp.loginRepository().loginWithAccountId(pairingCode, view.isTabletLayout())
                .compose { takeUntilEnd(it) }
                .subscribe(
                    { hash: PairHash ->
                        baseLoginChallengeHandler.handleHash(hash, 0)
                    }, { e: Throwable ->
                        e.printStackTrace()
                        view.setBusy(false)
                    })
        )
    }

    override fun onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable, unlike
        // dispose.
        compositeDisposable.clear()
    }
}
