/*
 * Broadcast receiver that runs a caller-supplied Runnable whenever a broadcast it is registered
 * for arrives.
 */
package app.asset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class FinishCallback extends BroadcastReceiver {
   private final Runnable action;

    public FinishCallback(@NonNull Runnable exitAction) {
        super();
        this.action = exitAction;
    }

   @Override
   public void onReceive(Context context, Intent intent) {
       // Context and intent are never read.
       action.run();
   }
}
