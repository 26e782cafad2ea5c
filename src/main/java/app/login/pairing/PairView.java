/*
 * Declares the callbacks PairPresenter uses to end pairing, return a failed hash, and query
 * layout.
 */
package app.login.pairing;

import app.norvator.tv.norvator.model.login.PairHash;

public interface PairView {
    void finishPairing(boolean isManual);

    void setBusy(boolean busy);

    void onDismiss();

    void returnPairHash(PairHash h);

    boolean isTabletLayout();

}
