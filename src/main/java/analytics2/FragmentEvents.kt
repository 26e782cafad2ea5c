/*
 * Keeps a per-fragment record of sent event names as a string list inside the fragment's arguments
 * bundle, and holds shared phone and email patterns plus a prefix mapping for authentication
 * functions.
 */
package analytics2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

private const val SENT_EVENTS_KEY = "sent_events_key"

private fun getSentEvents(fragment: Fragment) = fragment.arguments?.getStringArrayList(SENT_EVENTS_KEY) ?: arrayListOf()

fun Fragment.hasSentEvent(eventName: String) = getSentEvents(this).any { eventName == it }

/**
 * Reads the stored list, appends the name without checking for duplicates, and writes the list
 * back, creating an arguments Bundle when the fragment has none.
 */
fun Fragment.addSentEvent(eventName: String) {
    val sentEvents = getSentEvents(this)
    sentEvents.add(eventName)
    arguments = (arguments ?: Bundle()).apply {
        putStringArrayList(SENT_EVENTS_KEY, sentEvents)
    }
}

/**
 * Accepts either 0 followed by nine or ten digits, or a nonzero digit followed by eight digits, so
 * "0612345678" matches but "12345678" does not.
 */
val phoneRegex = Regex("^(?:(0[0-9]{9,10}|[1-9][0-9]{8}))$")

val emailRegex = Regex("^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+)$")

fun AuthenticationFunction.authFunctionPrefix(): String? = when (this) {
    AuthenticationFunction.Login -> "login_"
    AuthenticationFunction.Register -> "create_account_"
    AuthenticationFunction.Voucher -> "voucher_"
    else -> null
}
