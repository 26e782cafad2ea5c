// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
// registry serves here: the data of a resolved dynamic link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public class PendingDynamicLinkData {
    /** Null: nothing here resolves a dynamic link. */
    @Nullable
    public Uri getLink() {
        return null;
    }
}
