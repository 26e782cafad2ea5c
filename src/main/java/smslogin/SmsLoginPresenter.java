/*
 * Drives an SMS login flow between an SmsLoginView, a PairView that shows busy state and
 * dismissal, and the login repository. A phone number, typed or fetched through getPairCode when
 * the view asks for it, is sent as a challenge request, and a returned hash id is shown so the
 * user can enter a code. submitChallenge then sends the id and code and hands the resulting
 * PairHash to a PairPresenter, which calls back into handleInvalidGrant. Every subscription is
 * added to one CompositeDisposable that onDestroy disposes.
 */
package smslogin;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.norvator.tv.norvator.model.login.PairHash;
import app.norvator.tv.norvator.model.sms.SmsChallengeData;

import app.common.AppDependencies;
import app.lifecycle.UntilEndPresenter;
import app.login.pairing.PairPresenter;
import app.login.pairing.PairView;
import app.tracking.AnalyticsTracker;

import io.reactivex.Maybe;

public class SmsLoginPresenter extends UntilEndPresenter implements SmsLoginContract {

    private static final String TAG = "SMS - SmsLoginPresenter";
    private SmsLoginView view;
    private final AnalyticsTracker appsFlyerManager;
    private PairView activityActions;
    private PairPresenter baseLoginChallengeHandler;
    /**
     * Disposed once in onDestroy. A disposed CompositeDisposable disposes anything added
     * afterwards at once, so subscriptions made after onDestroy are cancelled immediately.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    public SmsLoginPresenter(AppDependencies dp,
                             Maybe<Boolean> finishedCallback,
                             SmsLoginView view,
                             PairView activityActions,
                             AnalyticsTracker appsFlyerManager) {
        super(dp, finishedCallback);
        this.view = view;
        this.activityActions = activityActions;
        this.appsFlyerManager = appsFlyerManager;

        initChallengeHandler();
    }

    private void handlePairHash(PairHash hash) {
        activityActions.setBusy(false);
        String id = hash.getId();


        // An empty or null id ends the flow by dismissing instead of showing a challenge.
        if (TextUtils.isEmpty(id)) {
            activityActions.onDismiss();
        } else {
            view.showChallengeId(id);
        }
    }

    private void requestPairHash(String phoneNumber) {
        // Sends the number with a null code, and takeUntilEnd ties the request to the presenter's
        // lifetime. Any error clears busy and dismisses.
        compositeDisposable.add(getDp().loginRepository().loginWithSmsChallenge(new SmsChallengeData(phoneNumber, null), activityActions.isTabletLayout())
                .compose(this::takeUntilEnd)
                .subscribe(
                        this::handlePairHash,
                        e -> {
                            e.printStackTrace();
                            activityActions.setBusy(false);
                            activityActions.onDismiss();
                        }
                )
        );
    }

    private Maybe<String> fetchMsisdn() {
        // When the view declines fetching, an empty string is emitted, which onMsisdnResult treats
        // as a reason to dismiss.
        return view.shouldFetchMsisdn()
                ? getDp().login().getPairCode().compose(this::takeUntilEnd)
                : Maybe.just("");
    }

    private void initChallengeHandler() {
        baseLoginChallengeHandler = new PairPresenter(getDp().prefs(),
                activityActions,
                this::handleInvalidGrant);

    }

    private void onMsisdnReceived(String msisdn) {
        view.showPhoneNumber(msisdn);
        activityActions.setBusy(false);
    }

    @Override
    public void requestMsisdn() {
        activityActions.setBusy(true);

        compositeDisposable.add(fetchMsisdn()
                .subscribe(this::onMsisdnReceived, e -> {
                    e.printStackTrace();
                    activityActions.setBusy(false);
                })
        );
    }

    private Boolean handleInvalidGrant(PairHash hash) {
        String error = hash.getError();
        // Only the exact error "invalid_grant" dismisses the screen, and the returned flag reports
        // whether that happened.
        boolean invalidGrant = error.equals("invalid_grant");
        if (invalidGrant) activityActions.onDismiss();

        return invalidGrant;
    }

    private void handleChallengeHash(PairHash hash) {
        baseLoginChallengeHandler.handleHash(hash, 0);
    }

    private void onMsisdnResult(String msisdn) {
        if (TextUtils.isEmpty(msisdn)) {
            activityActions.onDismiss();
        } else {
            requestPairHash(msisdn);
        }

        // Busy is cleared as soon as the pair hash request starts. handlePairHash or its error
        // handler clears it again later.
        activityActions.setBusy(false);
    }

    private void onMsisdnError(Throwable e) {
        e.printStackTrace();
        Log.d(TAG, "error in getting msisdn");
        activityActions.onDismiss();
        activityActions.setBusy(false);
    }

    @Override
    public void submitPhoneNumber(@Nullable String number) {
        activityActions.setBusy(true);

        if (TextUtils.isEmpty(number)) {
            compositeDisposable.add(fetchMsisdn()
                    .subscribe(this::onMsisdnResult, this::onMsisdnError)
            );
        } else {
            // A typed number gets a leading zero, so "612345678" is sent as "0612345678". Fetched
            // numbers go through onMsisdnResult unchanged.
            requestPairHash("0" + number);
        }
    }

    @Override
    public void submitChallenge(String hashId, String code) {
        activityActions.setBusy(true);

        // Unlike requestPairHash, this request is not composed with takeUntilEnd and relies on the
        // disposable alone.
        compositeDisposable.add(getDp().loginRepository()
                .loginWithSmsChallenge(new SmsChallengeData(hashId, code), activityActions.isTabletLayout())
                .subscribe(this::handleChallengeHash, e -> {
                    e.printStackTrace();
                    activityActions.setBusy(false);
                })
        );

        // Sign-in is logged as soon as the request is subscribed, whatever its outcome.
        appsFlyerManager.logSignIn();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
    }
}
