package app.norvator.tv.norvator.login.login_types.sso

import android.net.Uri
import app.common.AppDependencies
import app.inject.sso.DeepLinkHandler
import app.lifecycle.UntilEndPresenter
import app.login.pairing.PairPresenter
import app.login.pairing.PairView
import app.norvator.tv.norvator.model.login.PairHash
import app.tracking.AnalyticsTracker
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import screenutils.Converter

/**
 * The single sign-on page's presenter: it opens the operator's sign-in page for this device and,
 * when the page redirects back with an authorization code, pairs the device with that code.
 * A link out of the web (another scheme) closes the screen.
 */
class AssetsAdapter(
    dp: AppDependencies,
    private val view: PairView,
    onEnd: Maybe<Boolean>,
    private val appsFlyerManager: AnalyticsTracker,
) : UntilEndPresenter(dp, onEnd), DeepLinkHandler {

    private val disposables = CompositeDisposable()
    private val pairPresenter = PairPresenter(dp.prefs(), view, object : Converter<PairHash, Boolean> {
        override fun convert(t: PairHash) = false
    })

    override fun getCurrentUrl(): String =
        dp.flavorConstants().ssoBaseUrl + "sso.aspx" + dp.loginRepository().getPairCode2(view.isTabletLayout())

    /** True for the redirect that carries the code; the pairing then starts and the page is not loaded. */
    override fun checkForDeep(url: String): Boolean {
        val code = Uri.parse(url).getQueryParameter("code") ?: return false
        view.setBusy(true)
        disposables.add(dp.loginRepository().loginWithPin(code, view.isTabletLayout())
            .compose { takeUntilEnd(it) }
            .subscribe({ hash ->
                appsFlyerManager.logLogin()
                pairPresenter.handleHash(hash, 0)
            }, {
                it.printStackTrace()
                view.setBusy(false)
            }))
        return true
    }

    override fun isDeepLinkHandled(url: String): Boolean = Uri.parse(url).scheme.let { it != "http" && it != "https" }

    override fun onDestroy() = disposables.dispose()
}
