package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R

/** Starts the app from the launcher, signs in as the stand-in user and waits for the bottom navigation. */
fun AppDriver.signedInMainScreen(): TVApiMainActivity {
    if (System.getenv("STANDIN_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
    val hasNavigation = { ((top as? TVApiMainActivity)?.findViewById<BottomNavigationView>(R.id.navigation)?.menu?.size() ?: 0) > 0 }
    launch()
    // As the start command does: a user who is not signed in follows the sign-in link, again if the first try got lost.
    var attempts = 0
    while (!runUntil(if (attempts == 0) 40 else 60, lapses = attempts == 0, condition = hasNavigation) && attempts++ < 2) {
        if (top == null) launch()
        signIn()
    }
    // After sign-in the app shows its introduction once and then starts the main screen again.
    runFor(3000)
    check(runUntil(30, condition = hasNavigation)) { "no navigation on ${describe()}" }
    return top as TVApiMainActivity
}

/** Every view under [root], depth first. */
fun allViews(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

/** Runs until a shown view of the top screen carries [text]; false if none did in [seconds]. */
fun AppDriver.awaitText(text: String, seconds: Int = 30): Boolean = runUntil(seconds) { text in shownTexts() }

/** Taps (clicks) the nearest clickable parent of the shown text view whose text is [text]. */
fun AppDriver.tapItem(text: String) {
    val label = allViews(top!!.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
    var view: View? = checkNotNull(label) { "no \"$text\" on ${describe()}" }
    while (view != null && !view.isClickable) view = view.parent as? View
    checkNotNull(view) { "\"$text\" is not clickable" }.performClick()
    runFor(200)
}

/** Taps the shown item [title], as a user picks a result, and waits for its details screen to show [text]. */
fun AppDriver.tapToDetails(title: String, text: String) {
    tapItem(title)
    awaitActivity<app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity>(60)
    check(awaitText(text, 60)) { "no \"$text\" on ${describe()}: ${shownTexts()}" }
}
