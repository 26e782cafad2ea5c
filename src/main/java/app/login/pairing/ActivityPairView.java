/*
 * Implements the PairView callbacks that close an Activity, leaving setBusy and onDismiss to
 * subclasses. Both outcomes finish the activity with RESULT_OK, and the error path also attaches
 * the PairHash in the result intent.
 */
package app.login.pairing;

import android.app.Activity;
import android.content.Intent;

import app.norvator.tv.norvator.model.login.PairHash;

import app.prefs.ResourceIds;

public abstract class ActivityPairView implements PairView {
    private Activity activity;

    protected ActivityPairView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void finishPairing(boolean success) {
        // The success argument is not read, so callers cannot tell the two outcomes apart by
        // result code.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void returnPairHash(PairHash h) {
        // Clears the busy indicator before finishing, through the subclass's setBusy.
        setBusy(false);
        Intent returnIntent = new Intent();
        // Whoever reads the activity result must use this same extra key to get the hash back.
        returnIntent.putExtra("pairHashExtra", h);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    @Override
    public boolean isTabletLayout() {
        // Reads a bool resource, so the answer can differ by device configuration.
        return activity.getResources().getBoolean(nl.wellaria.hdaustria.R.bool.is_tablet);
    }
}
