/*
 * Extension helpers on Context and Resources. They derive screen names for tracking, read
 * dimensions and device traits, and send a ShortAsset to the right screen or player. openAsset is
 * the hub: sport-event series go to openVodComponent, autoplay goes to BaseActivity.startPlayback
 * or playAsset, and anything else opens or refreshes TvApiDetailsActivity with tracking extras.
 * playAsset reads the shared cast state and hands off to ShortAssetPlayer when a cast session is
 * connected, otherwise it launches PlayerActivity. getScreenName is the default pageId, so it is
 * evaluated on each call that omits pageId.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import analytics2.TrackedEvent
import app.activity.BaseActivity
import app.asset.getSharedElementTransitionOptions
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.player.ui.PlayerActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.library.collection.LibraryFilterFragment
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.ui2.UiUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import nl.wellaria.hdaustria.R

/**
 * Convenience method for [ContextCompat.getColor]
 */
fun Context.getColor(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * @return name of the current Fragment (from [R.id.fragment_container]) or current Activity
 */
fun Context.getScreenName(): String {
    // Only a FragmentActivity has a support FragmentManager to ask, so any other Context starts
    // with an empty name and falls through to the TrackedEvent check below.
    val fragmentScreenName =
            if (this is FragmentActivity) supportFragmentManager.getCurrentScreenName() else ""

    // A fragment name wins only when it has non-whitespace text; otherwise a Context implementing
    // TrackedEvent reports its eventType, and any other Context yields an empty string.
    return if (fragmentScreenName.isNotBlank()) fragmentScreenName
    else if (this is TrackedEvent) eventType else ""
}

/**
 * @return name of the current Fragment (from [R.id.fragment_container])
 * - for [LibraryFilterFragment], it is the label of the active component (or id of the navigation
 *   component if no active component was found)
 */
fun FragmentManager.getCurrentScreenName(): String {
    // Only the fragment hosted in R.id.fragment_container counts; when none is there the null
    // reaches the else branch.
    val fragment = findFragmentById(R.id.fragment_container)
    // Order matters: LibraryFilterFragment is checked before TrackedEvent, so such a fragment
    // reports its active filter label, or the navigation component id when no filter is active.
    // The else branch tests the FragmentManager receiver itself for TrackedEvent and otherwise
    // returns an empty string.
    return when (fragment) {
        is LibraryFilterFragment -> fragment.activeFilterComponent?.label
                ?: fragment.currentNavigationComponent.id
        is TrackedEvent -> fragment.eventType
        else -> if (this is TrackedEvent) this.eventType else ""
    }
}

/**
 * @see Resources.getFloat
 */
fun Resources.getFloat(id: Int): Float {
    val typedValue = TypedValue()
    // Passing true follows resource references, so the float is read from the final value and not
    // from a reference entry.
    this.getValue(id, typedValue, true)
    return typedValue.float
}

/**
 * Mirrors the current configuration: SCREEN_ORIENTATION_LANDSCAPE while isLandscape is true,
 * SCREEN_ORIENTATION_PORTRAIT otherwise; playAsset sends it to PlayerActivity as the orientation
 * extra.
 */
val Context.portraitOrientation: Int
    get() = if (!isLandscape) SCREEN_ORIENTATION_PORTRAIT else SCREEN_ORIENTATION_LANDSCAPE

/**
 * Shorthand for [Resources.getDimensionPixelSize] with [R.dimen.space] parameter
 */
val Context.space: Int get() = resources.getDimensionPixelSize(R.dimen.space)

/**
 * Shorthand for [Resources.getDimensionPixelSize] with [R.dimen.spaceHalf] parameter
 */
val Context.spaceHalf: Int get() = resources.getDimensionPixelSize(R.dimen.spaceHalf)

/**
 * Shorthand for [Resources.getDimensionPixelSize] with [R.dimen.spaceDouble] parameter
 */
val Context.spaceDouble: Int get() = resources.getDimensionPixelSize(R.dimen.spaceDouble)

/**
 * Shorthand for [Resources.getDimensionPixelSize] with [R.dimen.spaceQuadruple] parameter
 */
val Context.spaceQuadruple: Int get() = resources.getDimensionPixelSize(R.dimen.spaceQuadruple)

/**
 * Opens proper screen displaying [ShortSeriesVod] (component sport vod based on type).
 */
fun Context.openVodComponent(shortAsset: ShortSeriesVod) {
    // The series is wrapped as a single-component page, an AssetsComponent inside a NavComponent,
    // and passed under key_component_extra.
    val intent = Intent(this, TVApiSingleComponentActivity::class.java)
    val assetsComponent = AssetsComponent(shortAsset)
    // The id and title come from the series, and the label falls back to the title when the series
    // has none.
    val navigationComponent = NavComponent(shortAsset.id, shortAsset.title, shortAsset.label
            ?: shortAsset.title, null, assetsComponent)
    // The cast picks the Parcelable overload of putExtra, so the component is stored as a
    // Parcelable.
    intent.putExtra("key_component_extra", navigationComponent as android.os.Parcelable)
    // Shared-element transition options need an Activity; from any other Context the screen starts
    // without them.
    startActivity(intent, if (this is Activity) getSharedElementTransitionOptions() else null)
}

/**
 * Opens proper screen displaying [ShortAsset] (asset details or sport vod) for user to interact
 */
fun Context.openAsset(shortAsset: ShortAsset, autoPlay: Boolean, playlistParam: String? = null, pageId: String? = getScreenName(),
                      feedPosition: Int? = null, assetPosition: Int? = null, feedId: String? = null) {
    // Sport-event series skip both details and playback and open as a component screen; every
    // other asset continues below.
    if (shortAsset is ShortSeriesVod && shortAsset.sportEvent) {
        openVodComponent(shortAsset)
    } else {
        if (autoPlay) {
            // A BaseActivity handles autoplay itself through startPlayback; any other Context uses
            // playAsset, which chooses between casting and PlayerActivity.
            if (this is BaseActivity) {
                startPlayback(shortAsset, playlistParam, PlayerStartingPoint.AUTOSTART)
            } else {
                playAsset(shortAsset, playlistParam, PlayerStartingPoint.AUTOSTART)
            }
        } else {
            // autoPlay is always false on this branch, so the details screen receives false.
            val currentAssetInfo = CurrentAssetInfo(shortAsset, autoPlay, playlistParam)
            // Missing positions become empty strings: feedPosition 3 gives "3", and null gives "".
            val feedPos = feedPosition?.toString() ?: ""
            val assetPos = assetPosition?.toString() ?: ""
            // These options are used only when a new details activity is started; the reuse branch
            // ignores them.
            val options = if (this is Activity) getSharedElementTransitionOptions() else null
            // reuse the current activity if it's already a TvApiDetailsActivity
            if (this is TvApiDetailsActivity) {
                // The reused screen gets the new asset plus the same page, feed and position
                // values that a fresh launch would carry as extras.
                showAssetInfo(currentAssetInfo)
                updateScreenTracking(pageId, feedPos, assetPos, feedId)
            } else {
                // The position extras are always non-null strings here, while pageId and feedId
                // may be null.
                startActivity(Intent(this, TvApiDetailsActivity::class.java)
                        .putExtra("key_short_asset", currentAssetInfo)
                        .putExtra("key_page_id", pageId)
                        .putExtra("key_feed_id", feedId)
                        .putExtra("key_feed_pos", feedPos)
                        .putExtra("key_asset_pos", assetPos),
                        options)
            }
        }
    }
}

/**
 * Opens [TvApiDetailsActivity] with [assetID].
 */
fun Context.openAssetById(assetID: String, pageId: String? = getScreenName()) {
    val options = if (this is Activity) getSharedElementTransitionOptions() else null
    // Unlike openAsset, only the asset id and page id are sent, with no feed or position tracking
    // extras.
    startActivity(Intent(this, TvApiDetailsActivity::class.java)
            .putExtra("key_short_asset_id", assetID)
            .putExtra("key_page_id", pageId),
            options)
}

/**
 * Chooses proper player (Chromecast or [PlayerActivity]) and plays [ShortAsset]
 */
fun Context.playAsset(shortAsset: ShortAsset, playlistParam: String?, startingPoint: PlayerStartingPoint) {
    // The cast state is read once from the shared application component; a null value counts as
    // not connected.
    val castState = ExApplication.component.castState().value
    if (castState?.isConnected() == true) {
        // The hand-off is asynchronous: ShortAssetPlayer resolves and casts the asset on its own
        // scope, and no local player screen opens.
        ShortAssetPlayer.playAsset(shortAsset, startingPoint = startingPoint, playlistParam = playlistParam)
    } else {
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("emptyAsset", shortAsset)
        intent.putExtra("playlistParam", playlistParam)
        intent.putExtra("orientation", portraitOrientation)
        intent.putExtra("starting_point", startingPoint)
        startActivity(intent)
    }
}

/**
 * Convenience method for [WebPageActivity.start]
 */
fun Context.openWebPage(title: String, url: String, pageId: String? = null) {
    // WebPageActivity.start takes url before title, and pageId is forwarded as pageType.
    WebPageActivity.start(this, url, title, pageType = pageId)
}

/**
 * @return if user has enabled auto-rotate in the system settings
 */
val Context.autoRotateEnabled: Boolean
    get() = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

/**
 * @return if Google Play Services are installed and available on [Context]
 */
val Context.isGooglePlayAvailable: Boolean
    get() = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

/**
 * @return if current configuration is [ORIENTATION_LANDSCAPE]
 */
val Context.isLandscape: Boolean
    get() = resources.configuration.orientation == ORIENTATION_LANDSCAPE

/**
 * @see [UiUtils.isTablet]
 * @return true if current context isn't tablet
 */
val Context.isPhone: Boolean
    get() = !UiUtils.isTablet(this)

/**
 * @return true if current context is tablet and orientation is landscape
 */
val Context.isTabletLandscape: Boolean
    get() = UiUtils.isTablet(this) && isLandscape

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun Context.openNotificationSettings() {
    val intent = Intent()
    // This action opens the system notification settings for one app; the extras that name the app
    // depend on the API level.
    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

    // From Android O the package goes in Settings.EXTRA_APP_PACKAGE; below O the package name and
    // uid are sent as app_package and app_uid extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
    } else {
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
    }

    // No new-task flag is added, so the receiver should be a Context that can start activities
    // directly, such as an Activity.
    startActivity(intent)
}

/**
 * Builds, styles and shows a non-cancelable dialog from R.layout.dialog_progress and returns it,
 * so the caller must keep the reference to dismiss it.
 */
fun Context.showProgressDialog() = AlertDialog.Builder(this)
        .setView(R.layout.dialog_progress)
        .setCancelable(false)
        .create()
        .apply {
            // Styling runs before show: a transparent background leaves only the layout's own
            // content visible, and the window is centered; a null window skips styling.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setGravity(Gravity.CENTER)
        }.apply { show() }
