/*
 * Builds a login presenter and hands it back as LoginActions. The screen view, pairing view,
 * disposables and coroutine scope are fixed when the factory is made. The app services are passed
 * in on each createPresenter call, so every presenter from one factory shares the same disposables
 * and scope.
 */
package login

import app.base.ui.BackoffState
import app.common.AppDependencies
import app.common.PushRegistrationApi
import app.common.UserInfoProvider
import app.di.zenvoto.ZenvotoMessageHandler
import app.di3.ProfileNotifier
import app.login.TabletSessionPolicy
import app.login.pairing.PairView
import app.login2.LoginActions
import app.login2.LoginPresenter
import app.login2.LoginTypeView
import app.prefs.ConfigProvider
import app.prefs.UserPrefs
import app.tracking.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import io.reactivex.disposables.CompositeDisposable

/**
 * The parameter named loginActions is typed PairView; it goes to the presenter as the argument
 * right after the view.
 */
class LoginPresenterFactory constructor(private val view: LoginTypeView, private val loginActions: PairView, private val disposables: CompositeDisposable, private val coroutineScope: CoroutineScope
) {
    fun createPresenter(
        dp: AppDependencies,
        profileController: ProfileNotifier,
        remoteConfigProvider: ConfigProvider,
        zenvotoHelper: ZenvotoMessageHandler,
        sharedPreferencesHelper: UserPrefs,
        appsFlyerManager: AnalyticsTracker,
        memberSelectionUseCase: TabletSessionPolicy,
        utilitiesDataAccess: PushRegistrationApi,
        userInfoProvider: UserInfoProvider,
        backoffEvent: BackoffState,
    ): LoginActions {
        // Each call builds a new presenter, and the arguments are passed by position, so their
        // order must match the LoginPresenter constructor.
        return LoginPresenter(dp, view, loginActions, disposables, coroutineScope, profileController, remoteConfigProvider, zenvotoHelper, sharedPreferencesHelper, appsFlyerManager, memberSelectionUseCase, utilitiesDataAccess, userInfoProvider, backoffEvent)
    }

}
