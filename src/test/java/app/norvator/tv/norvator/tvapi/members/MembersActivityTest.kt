/*
 * Drives an account with several members through the StandInServer. After sign-in with the family
 * credentials the app asks who is watching, and the picked member then appears as the summary of
 * the More tab's members item. The second test renames a member and changes its picture from the
 * settings. It checks both the validation error for an empty name and the member the server
 * stores.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.members.MemberAvatarPickerFragment
import app.members.MemberEditFragment
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import com.google.android.material.textfield.TextInputLayout
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.openMoreTab
import testing.shownViews
import testing.shows
import testing.startStandIn

/** An account with members: who is watching after the sign-in, and the members edited from the settings. */
@RunWith(RobolectricTestRunner::class)
class MembersActivityTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        server.close()
    }

    /** Taps the avatar of the member named [name] in the shown member list. */
    private fun tapMember(name: String) {
        check(driver.runUntil(20) { driver.shows(name) }) { "no member \"$name\" on ${driver.describe()}" }
        val label = driver.shownViews().filterIsInstance<TextView>().first { it.text.toString() == name }
        (label.parent as View).findViewById<View>(R.id.member_avatar).performClick()
        // Gives the screen change after the click time to run before the caller looks again.
        driver.runFor(500)
    }

    /** Signs in to the family account and answers who is watching with [member]. */
    private fun signInAs(member: String) {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn("family@example.com", "family123")
        // Signing in to this account leads to MembersActivity rather than straight to the main
        // screen.
        driver.awaitActivity<MembersActivity>(90)
        check(driver.runUntil(20) { driver.shows("Who is watching?") }) { "no member choice on ${driver.describe()}" }
        tapMember(member)
        // Picking a member ends the choice, and success means the main activity is on top again.
        check(driver.runUntil(60) { driver.top is TVApiMainActivity }) { "no main screen: ${driver.describe()}" }
    }

    @Test
    fun signInAsksWhoIsWatchingAndContinuesAsThePickedMember() {
        signInAs("Kids")
        driver.openMoreTab(R.id.membersItem)
        // The members item's summary must name the member picked at sign-in.
        assertEquals("Kids", driver.top!!.findViewById<SettingsItemView>(R.id.membersItem).findViewById<TextView>(R.id.summary).text.toString())
    }

    @Test
    fun settingsEditAMembersNameAndPicture() {
        signInAs("Carla")
        driver.openMoreTab(R.id.membersItem)
        driver.top!!.findViewById<View>(R.id.membersItem).performClick()
        driver.awaitActivity<MembersActivity>()
        tapMember("Edit members")
        tapMember("Kids")

        val edit = driver.awaitFragment<MemberEditFragment>()
        edit.requireView().findViewById<View>(R.id.member_avatar).performClick()
        driver.awaitFragment<MemberAvatarPickerFragment>()
        // The pictures the two members use are not offered.
        check(driver.runUntil(20) { driver.shownViews().count { it.id == R.id.member_avatar } == 2 }) { "no pictures on ${driver.describe()}" }
        // Two pictures are offered, as checked above, and the last one is picked. The server check
        // at the end expects the member's icon to contain "avatar-4".
        driver.shownViews().filter { it.id == R.id.member_avatar }.last().performClick()
        driver.runFor(500)

        // A member needs a name.
        val view = { driver.awaitFragment<MemberEditFragment>().requireView() }
        val name = { view().findViewById<EditText>(R.id.nickname) }
        val save = { view().findViewById<View>(R.id.fragment_edit_member_save).performClick(); driver.runFor(300) }
        // An empty name is saved first to bring up the validation error.
        name().setText("")
        save()
        val layout = { view().findViewById<TextInputLayout>(R.id.fragment_edit_member_name_layout) }
        check(driver.runUntil(10) { layout().error == "Please enter a name" }) { "no name error on ${driver.describe()}: ${layout().error}" }

        name().setText("Children")
        save()
        // Waits until the server has stored a member named "Children", reading server.state under
        // its own monitor, as every read of it here does.
        check(driver.runUntil(20) { synchronized(server.state) { server.state.accounts.getValue("family@example.com").members.any { it.name == "Children" } } }) {
            "not saved: ${driver.describe()}"
        }
        // The test expects id "2" to be the member edited as "Kids", so both the new name and the
        // picked picture must have landed on it.
        val kids = synchronized(server.state) { server.state.accounts.getValue("family@example.com").members.first { it.id == "2" } }
        assertEquals("Children", kids.name)
        assertTrue(kids.icon, kids.icon.contains("avatar-4"))
    }
}
