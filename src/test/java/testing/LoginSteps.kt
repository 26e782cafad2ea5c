package testing

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog


/** Opens the app link to [page] ("login", "register", "landing", "settings", ...), as a tapped link does. */
fun AppDriver.openPage(page: String) = open(Intent(Intent.ACTION_VIEW,
    Uri.parse("${app.getString(nl.wellaria.hdaustria.R.string.deep_link_scheme)}://app/page/$page")).setPackage(app.packageName))

/** Follows the sign-in link up to the shown form, without filling it. */
fun AppDriver.openSignInForm() {
    openPage("login")
    check(runUntil(30) {
        // The app's own prompt for signed-out users (the older sign-in host) may come first: the user closes it.
        if (top is app.norvator.tv.norvator.login.LoginActivity) top!!.onBackPressed()
        top?.window?.decorView?.let(::allViews).orEmpty().any { it is EditText && it.isShown }
    }) { "no sign-in form on ${describe()}" }
}

/** Whether [text] is shown on the top screen, also as a text field's error. */
fun AppDriver.shows(text: String): Boolean = shownTexts().any { it.contains(text) } ||
    top?.window?.decorView?.let { decor -> errorsOf(decor).any { it.contains(text) } } == true

private fun errorsOf(view: View): List<String> =
    ((view as? com.google.android.material.textfield.TextInputLayout)?.error?.let { listOf(it.toString()) } ?: emptyList()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { errorsOf(group.getChildAt(it)) } } ?: emptyList())

/** The messages of the alert dialogs that are showing. */
fun shownDialogMessages(): List<String> = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
    .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

/** The text fields the top screen shows, in their order on screen. */
fun AppDriver.shownTextFields(): List<EditText> = top?.window?.decorView?.let(::allViews).orEmpty().filterIsInstance<EditText>().filter { it.isShown }

/** Opens the main screen's "More" tab (the settings page) and waits until the view [id] on it shows. */
fun AppDriver.openMoreTab(id: Int) {
    // The main screen a sign-in ends on replaces the one it was started from: use the one that stays.
    runFor(3000)
    fun navigation() = top?.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(nl.wellaria.hdaustria.R.id.navigation)
    check(runUntil(30) { (navigation()?.menu?.size() ?: 0) > 0 }) { "no navigation on ${describe()}" }
    val menu = navigation()!!.menu
    navigation()!!.selectedItemId = (0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == "More" }.itemId
    check(runUntil(30) { top?.findViewById<View>(id)?.isShown == true }) { "no settings entry on ${describe()}" }
}
