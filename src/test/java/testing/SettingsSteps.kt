package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R

/** Steps of the settings-area tests: the bottom tabs, rows found by their text, shown fragments. */

/** The shown views of the top screen and of the dialog open over it. */
fun AppDriver.shownViews(): List<View> =
    shownViews(top!!.window.decorView) + (org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { shownViews(it) } ?: emptyList())

fun shownViews(view: View): List<View> =
    if (!view.isShown) emptyList()
    else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shownViews(group.getChildAt(it)) } } ?: emptyList())

fun AppDriver.shownTexts(): List<String> = shownViews().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

/** Waits for the main screen to settle on its first tab, then selects the tab titled [title], as a tap does. */
fun AppDriver.openTab(title: String) {
    val navigation = { top?.findViewById<BottomNavigationView>(R.id.navigation) }
    val item = { navigation()?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title.toString() == title } } }
    check(runUntil(60) { item() != null && "DiscoveryFragment" in describe() }) { "no tab \"$title\" on ${describe()}" }
    // A profile that arrives after sign-in rebuilds the bar and selects its first tab again: select until it stays.
    val id = item()!!.itemId
    var since = System.currentTimeMillis()
    check(runUntil(30) {
        if (navigation()!!.selectedItemId != id) { navigation()!!.selectedItemId = id; since = System.currentTimeMillis() }
        System.currentTimeMillis() - since > 2000
    }) { "tab \"$title\" not kept on ${describe()}" }
}

/** Taps the shown row (the nearest clickable view holding a text) whose text is [text], ignoring case. */
fun AppDriver.tapRow(text: String, seconds: Int = 20) {
    var row: View? = null
    runUntil(seconds) {
        row = shownViews().filterIsInstance<TextView>().filter { it.text.toString().equals(text, true) }.firstNotNullOfOrNull { clickableAncestor(it) }
        row != null
    }
    checkNotNull(row) { "no row \"$text\" on ${describe()}: ${shownTexts()}" }.performClick()
    runFor(300)
}

private fun clickableAncestor(view: View): View? {
    var current: View? = view
    while (current != null) {
        if (current.isClickable) return current
        current = current.parent as? View
    }
    return null
}

/** The shown fragment of type [T] on the top screen, waiting for it up to [seconds]. */
inline fun <reified T : Fragment> AppDriver.awaitFragment(seconds: Int = 30): T {
    var found: T? = null
    runUntil(seconds) { found = shownFragment(T::class.java); found != null }
    return checkNotNull(found) { "${T::class.java.simpleName} not shown; on ${describe()}" }
}

fun <T : Fragment> AppDriver.shownFragment(type: Class<T>): T? {
    fun search(fragments: List<Fragment>): Fragment? = fragments.firstNotNullOfOrNull { fragment ->
        if (!fragment.isAdded || fragment.isHidden) null
        else if (type.isInstance(fragment) && (fragment.view?.isShown == true || fragment is androidx.fragment.app.DialogFragment)) fragment
        else search(fragment.childFragmentManager.fragments)
    }
    @Suppress("UNCHECKED_CAST")
    return search((top as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()) as T?
}

/** Taps the view [id] in the list row that shows [text] (e.g. a row's trash icon). */
fun AppDriver.tapInRow(text: String, id: Int, seconds: Int = 20) {
    var target: View? = null
    runUntil(seconds) {
        target = shownViews().filterIsInstance<TextView>().filter { it.text.toString() == text }.firstNotNullOfOrNull { label ->
            generateSequence(label.parent as? View) { it.parent as? View }.firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } }
        }
        target != null
    }
    checkNotNull(target) { "no row \"$text\" with its button on ${describe()}: ${shownTexts()}" }.performClick()
    runFor(300)
}

/** Presses the positive button of the dialog shown last. */
fun AppDriver.confirmDialog() {
    val dialog = checkNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()) { "no dialog on ${describe()}" }
    val button = (dialog as? androidx.appcompat.app.AlertDialog)?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        ?: (dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
    button.performClick()
    runFor(300)
}

/** Starts the app, signs in as the stand-in user and opens the settings ("More") tab. */
fun AppDriver.openSettings() {
    signedInMainScreen()
    openTab("More")
    awaitFragment<app.settings.TvApiSettingsFragment>()
    check(runUntil(20) { "Language" in shownTexts() }) { "settings not labelled: ${shownTexts()}" }
}
