package standin

// Stand-in for the TV backend's account and session store: the accounts (seeded from
// data.json), the SSO and session tokens it issued, sign-in tickets, pairings of the older API,
// and each account's members, devices, settings, PIN, bookmarks, favourites, reminders,
// recordings, resume points (markers) and push registrations. Changes are pushed to the
// account's message-queue sockets as notify frames. Callers hold the lock (the server
// synchronises every request on this object).

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.WebSocket

class Member(val id: String, var name: String, var kids: Boolean, var icon: String)

class Device(val id: String, var name: String, var deviceType: String, var lastActivity: Long, val removable: Boolean = true) {
    /** Push registrations of this device: app id to push token. */
    val push = LinkedHashMap<String, String>()
}

class Marker(val position: Long, val duration: Long, val finished: Boolean, val updated: Long)

class Recording(val programmeId: String, val series: Boolean)

class ScheduledSeries(val seriesId: String, val channelId: String, val title: String, val since: Long)

class Account(data: UserData, val demo: Boolean = data.demo) {
    val username = data.username
    var password = data.password
    var name = data.name
    var email = data.email
    val msisdn = data.msisdn
    val otp = data.otp
    val pairingCode = data.pairingCode
    val maxDevices = data.maxDevices
    val npvrHours = data.npvrHours
    val guid = "guid-" + Integer.toHexString(data.username.hashCode())
    val pins = HashMap<String, String>().apply { put("PARENTAL", data.pin) }
    val products = data.products.toMutableList()
    val members = data.members.mapTo(ArrayList()) { Member(it.id, it.name, it.kids, it.icon) }
    val devices = data.devices.associateTo(LinkedHashMap()) {
        it.id to Device(it.id, it.name, it.deviceType, System.currentTimeMillis() - StandInData.DAY)
    }
    val settings: JsonObject = data.settings.deepCopy()
    val favourites = ArrayList<String>()
    val bookmarks = ArrayList<String>()
    val reminders = ArrayList<String>()
    val recordings = LinkedHashMap<String, Recording>()
    val scheduledSeries = LinkedHashMap<String, ScheduledSeries>()
    /** Programmes of scheduled series the user deleted. */
    val deletedRecordings = HashSet<String>()
    val markers = LinkedHashMap<String, Marker>()
}

class Session(val token: String, val account: Account, val deviceId: String, val expiresAt: Long, val ssoToken: String?)

/** A step of a sign-in function: which function, the account it is about, the field it changes. */
class Ticket(val function: String, val username: String?, val field: String? = null)

/** A device paired through the older API: pairing id and secret of [username]. */
class Pairing(val username: String, val id: String, val secret: String)

class StandInState(val data: StandInData) {
    private val random = SecureRandom()
    val accounts = data.users.associateTo(LinkedHashMap()) { it.username to Account(it) }
    val ssoTokens = HashMap<String, String>()
    val refreshTokens = HashMap<String, String>()
    val sessions = HashMap<String, Session>()
    val tickets = HashMap<String, Ticket>()
    val pairings = HashMap<String, Pairing>()
    val pairCodes = HashMap<String, String>()
    val smsChallenges = HashMap<String, String>()
    val msisdnTokens = HashMap<String, String>()
    /** One-time authorization codes the single sign-on page issued: code to username. */
    val oauthCodes = HashMap<String, String>()
    /** Pins shown by unpaired devices (reverse pairing): pin to device serial. */
    val tvPins = HashMap<String, String>()
    /** Secrets of pairings held back at the device limit: secret to username. */
    val pendingPairings = HashMap<String, String>()
    val sapiCookies = HashMap<String, String>()
    val mirrorTokens = HashMap<String, String>()
    /** Playback grants: the key in a media URL to the asset it plays. */
    val mediaGrants = HashMap<String, String>()
    val sockets = LinkedHashMap<WebSocket, String>()
    /** Every message-queue frame the app sent, in order. */
    val receivedFrames = ArrayList<String>()
    /** The oldest app version (versionCode) the backend still serves; the provision names it as minVersion. */
    var minAppVersion = 0
    /** Whether the operator offers the TV-API sign-in functions; without them the provision names no authenticator and apps sign in through the older pairing API (/idx/). */
    var ssoSignIn = true
    /** The provision's authenticator is of type m7_sso: the app signs in through the SOAP single sign-on service (/auth/sso). */
    var m7SignIn = false
    /** Whether the operator offers the free registration (the provision's freeRegistration parameter). */
    var freeRegistration = false
    /** How long the app may keep what it fetched (the provision's cacheValiditySeconds parameter). */
    var cacheValiditySeconds = 300

    /** The rate the media streams are sent at, in bytes a second (0: at once); 16000 is the clear tone's own rate. */
    var mediaBytesPerSecond = 0L
    /** The languages whose download subtitle file is sent empty. */
    var emptySubtitles = setOf<String>()
    /** Every request the app made, as "METHOD /path", in order. */
    val requests = ArrayList<String>()

    fun newToken(prefix: String): String = prefix + "-" + java.lang.Long.toHexString(random.nextLong()) +
        java.lang.Long.toHexString(random.nextLong())

    fun issueSsoToken(account: Account): String = newToken("sso").also { ssoTokens[it] = account.username }

    fun accountOfSso(token: String?): Account? = token?.let { ssoTokens[it] }?.let { accounts[it] }

    /** The session of a bearer token, null when unknown, expired or its device was removed. */
    fun session(token: String?, now: Long): Session? =
        token?.let { sessions[it] }?.takeIf { it.expiresAt > now && it.account.devices.containsKey(it.deviceId) }

    /** Registers device [id] with [account] (or refreshes it). */
    fun openDevice(account: Account, id: String, name: String?, type: String?, now: Long = System.currentTimeMillis()): Device =
        account.devices.getOrPut(id) { Device(id, name ?: id, type ?: "", now) }.also { device ->
            name?.let { device.name = it }
            type?.let { device.deviceType = it }
            device.lastActivity = now
        }

    /** Opens a session for [account] on device [deviceId], registering the device. */
    fun openSession(account: Account, deviceId: String, name: String?, type: String?, ssoToken: String?, now: Long): Session {
        openDevice(account, deviceId, name, type, now)
        return Session(newToken("tok"), account, deviceId, now + data.tokenSeconds * 1000L, ssoToken).also { sessions[it.token] = it }
    }

    /** Logs out: the SSO token and every session opened with it stop working. */
    fun revokeSso(ssoToken: String) {
        ssoTokens.remove(ssoToken)
        sessions.values.removeAll { it.ssoToken == ssoToken }
    }

    /** Sends a notify frame about [source] to every message-queue socket of [account]. */
    fun notify(account: Account, source: String) {
        val frame = """{"t":"notify","d":{"name":"notify","source":"$source"},"ts":"${formatTime(System.currentTimeMillis())}"}"""
        sockets.filterValues { it == account.username }.keys.forEach { it.send(frame) }
    }

    companion object {
        fun formatTime(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

        /** A TV API time (ISO 8601 UTC) or epoch millis, null when unreadable. */
        fun parseTime(text: String?): Long? {
            val value = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            value.toLongOrNull()?.let { return it }
            for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX")) {
                try {
                    return SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)?.time
                } catch (e: Exception) {
                }
            }
            return null
        }
    }
}
