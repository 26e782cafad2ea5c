package app.asset

import android.app.Activity
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat

/** The options that start an activity with the window transition of [activity]'s theme. */
fun animationOptions(activity: Activity): Bundle? =
    ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle()
