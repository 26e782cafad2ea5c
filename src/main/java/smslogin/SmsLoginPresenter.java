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

import oc.k_2;

public class SmsLoginPresenter extends UntilEndPresenter implements SmsLoginContract {

    private static final String TAG = "SMS - SmsLoginPresenter";
    private SmsLoginView view;
    private final AnalyticsTracker appsFlyerManager;
    private PairView activityActions;
    private PairPresenter baseLoginChallengeHandler;
    private rc.a_2 compositeDisposable = new rc.a_2();

    public SmsLoginPresenter(AppDependencies dp,
                             k_2<Boolean> finishedCallback,
                             SmsLoginView view,
                             PairView activityActions,
                             AnalyticsTracker appsFlyerManager) {
        super(dp, finishedCallback);
        this.view = view;
        this.activityActions = activityActions;
        this.appsFlyerManager = appsFlyerManager;

        // This must run after activityActions is assigned, because PairPresenter receives
        // activityActions at construction.
        initChallengeHandler();
    }

    /**
     * Busy is cleared before branching. An empty challenge id dismisses the flow; otherwise the id
     * is shown.
     */
    private void handlePairHash(PairHash hash) {
        activityActions.setBusy(false);
        String id = hash.getId();


        if (TextUtils.isEmpty(id)) {
            activityActions.onDismiss();
        } else {
            view.showChallengeId(id);
        }
    }

    private void requestPairHash(String phoneNumber) {
        compositeDisposable.b(getDp().getSmsRepository().requestChallenge(phoneNumber, activityActions.isTabletLayout())
                .b(this::takeUntilEnd)
                .u(
                        this::handlePairHash,
                        Throwable::printStackTrace
                )
        );
    }

    /**
     * When the view declines, an empty string is emitted. submitPhoneNumber treats that as "no
     * number" and dismisses.
     */
    private k_2<String> fetchMsisdn() {
        return view.shouldFetchMsisdn()
                ? getDp().getMsisdnRepository().getMsisdn().b(this::takeUntilEnd)
                : k_2.o("");
    }

    private void initChallengeHandler() {
        baseLoginChallengeHandler = new PairPresenter(getDp().getLoginRepository(),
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

        compositeDisposable.b(fetchMsisdn()
                .u(this::onMsisdnReceived, Throwable::printStackTrace)
        );
    }

    /**
     * Returns true only for the error "invalid_grant", and dismisses in that case. A null error
     * throws NullPointerException.
     */
    private Boolean handleInvalidGrant(PairHash hash) {
        String error = hash.getError();
        boolean invalidGrant = error.equals("invalid_grant");
        if (invalidGrant) activityActions.onDismiss();

        return invalidGrant;
    }

    private void handleChallengeHash(PairHash hash) {
        baseLoginChallengeHandler.handleHash(hash, 0);
    }

    /**
     * Busy is cleared here even while the pair-hash request is still pending. handlePairHash
     * clears it again.
     */
    private void onMsisdnResult(String msisdn) {
        if (TextUtils.isEmpty(msisdn)) {
            activityActions.onDismiss();
        } else {
            requestPairHash(msisdn);
        }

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

        // With no typed number, the MSISDN is fetched and used instead.
        if (TextUtils.isEmpty(number)) {
            compositeDisposable.b(fetchMsisdn()
                    .u(this::onMsisdnResult, this::onMsisdnError)
            );
        } else {
            // A leading "0" is prepended, so "612345678" is sent as "0612345678".
            requestPairHash("0" + number);
        }
    }

    @Override
    public void submitChallenge(String hashId, String code) {
        activityActions.setBusy(true);

        compositeDisposable.b(getDp().getSmsRepository()
                .verifyChallenge(new SmsChallengeData(hashId, code), activityActions.isTabletLayout())
                .u(this::handleChallengeHash, Throwable::printStackTrace)
        );

        // This is logged on every submit, whatever the verification result.
        appsFlyerManager.logSignIn();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.d();
    }
}
