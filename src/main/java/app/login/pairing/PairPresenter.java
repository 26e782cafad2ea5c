/*
 * Decides what happens with a pairing result. A PairHash with empty error text is saved to
 * UserPrefs with the device id, and the view then finishes pairing. Otherwise the injected
 * converter gets the first chance to handle the hash, and only if it declines does the view get
 * the hash back.
 */
package app.login.pairing;

import app.norvator.tv.norvator.model.login.PairHash;

import app.prefs.UserPrefs;

import screenutils.Converter;
import screenutils.DateUtils2;

public class PairPresenter {
    private PairView view;
    private UserPrefs sharedPrefs;
    private Converter<PairHash, Boolean> tryToHandleInsideSpecificActivity;

    public PairPresenter(UserPrefs sharedPrefs, PairView view, Converter<PairHash, Boolean> tryToHandleInsideSpecificActivity) {
        this.view = view;
        this.sharedPrefs = sharedPrefs;
        this.tryToHandleInsideSpecificActivity = tryToHandleInsideSpecificActivity;
    }

    public void handleHash(PairHash h, int deviceId) {
        // Treats automatic results as non-manual.
        handleResult(h, deviceId, false);
    }

    public void handleResult(PairHash h, int deviceId, boolean isManual) {
        // An empty error means success; the hash is saved before the view finishes, so the prefs
        // are written before the screen closes.
        if (DateUtils2.isEmptyText(h.getError())) {
            sharedPrefs.savePairHash(h, deviceId);
            view.finishPairing(isManual);
        } else {
            // The Boolean result is unboxed, so a converter that returns null throws
            // NullPointerException.
            if (!tryToHandleInsideSpecificActivity.convert(h)) {
                view.returnPairHash(h);
            }
        }
    }
}
