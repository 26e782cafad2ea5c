/*
 * Answers the app's sign-in and pairing requests from the server's shared in-memory state. handle
 * routes each /auth function: account functions need a known SSO bearer token, and the rest need a
 * Client header whose time is within ten minutes. The login, register and recover forms hand out
 * tickets, which proceed redeems once the required inputs are filled. handleSapi serves the
 * pairing endpoints: challenge finds an account by one of several proofs, and pair binds the
 * device unless the account is at its device limit. Tickets, pairing codes, PINs, OAuth and MSISDN
 * tokens, and cookies are all kept in the state's maps, and several of them are removed once
 * redeemed.
 */
package standin

// Stand-in for the operator's sign-in service: the authentication functions the provision names
// (/auth/<function>: the server-driven login, register and recover forms, demo login, account
// page and field change, logout, packages, and the store-receipt check, which answers unpaid as
// the stand-in verifies no purchase), the SOAP single sign-on service of m7_sso operators
// (/auth/sso), the older pairing API (/idx/: challenge.aspx,
// capi.aspx, login.aspx, idx.aspx, msisdnauth/, the single sign-on page sso.aspx) and the sent free-registration page, which pairs
// a new account. Functions signed with the client secret must carry a fresh
// "Client key=...,time=...,sig=..." header (the secret itself is not known here, so the signature
// is not checked); the others carry the SSO token as Bearer.

import com.google.gson.JsonObject
import java.security.MessageDigest
import okhttp3.mockwebserver.MockResponse

class AuthDispatcher(private val server: StandInServer) {
    private val data get() = server.data
    private val state get() = server.state

    fun handle(c: Call): MockResponse {
        if (c.isPath("POST", "sso")) return soapSignIn(c)
        val function = c.segment(0)?.takeIf { it in FUNCTIONS && c.segments.size == 1 } ?: return notFound("Function")
        val account = if (function in SSO_FUNCTIONS) {
            state.accountOfSso(c.bearer) ?: return result(401, "fatal", "sg.ui.error.session_logged_out")
        } else {
            if (!signed(c.request.getHeader("Authorization"))) return result(401, "fatal", "sg.ui.error.something.wrong")
            null
        }
        val body = c.json
        return when {
            function == "packages" -> packages(account!!)
            function == "receipt" -> ok(mapOf("label" to "sg.ui.error.something.wrong", "statusCode" to "not_paid"))
            function == "logout" -> {
                state.revokeSso(c.bearer!!)
                result(200, "success")
            }
            function == "demo" -> if (body.string("deviceId").isNullOrBlank()) result(400, "fatal", "sg.ui.error.something.wrong")
                else state.accounts.values.firstOrNull { it.demo }?.let { success(it) } ?: result(403, "fatal", "sg.ui.error.something.wrong")
            body.has("ticket") -> proceed(function, body, account)
            function == "change" -> body.getAsJsonObject("inputs")?.string("key")?.takeIf { it in ACCOUNT_FIELDS }?.let { field ->
                step(Ticket("change", account!!.username, field), "sg.ui.action.change", listOf(input(field, if (field == "password") "password" else "text")))
            } ?: result(400, "fatal", "sg.ui.error.something.wrong")
            body.string("accountId") != data.provisionData -> result(400, "fatal", "sg.ui.error.something.wrong")
            function == "account" -> result(200, "success", extra = mapOf("account" to accountBody(account!!)))
            function == "login" -> step(Ticket("login", null), "sg.ui.signin.title", listOf(input("username", "text", "email"), input("password", "password")),
                "sg.ui.action.signin", listOf(link("sg.ui.sso.link.register", "register"), link("sg.ui.signin.password.forgot.short", "recover")))
            function == "register" -> step(Ticket("register", null), "sg.ui.signin.register.button",
                listOf(input("name", "text"), input("username", "text", "email"), input("password", "password")), "sg.ui.action.signup",
                listOf(link("sg.ui.signup.signin", "login")))
            else -> step(Ticket("recover", null), "sg.ui.signin.password.forgot.short", listOf(input("username", "text", "email")), "sg.ui.action.submit")
        }
    }

    private fun signed(header: String?): Boolean {
        val parts = header?.removePrefix("Client ")?.split(',')?.associate { it.substringBefore('=') to it.substringAfter('=') } ?: return false
        val time = parts["time"]?.toLongOrNull() ?: return false
        return !parts["key"].isNullOrBlank() && !parts["sig"].isNullOrBlank() && Math.abs(System.currentTimeMillis() / 1000 - time) < 600
    }

    private fun result(code: Int, result: String, label: String? = null, extra: Map<String, Any?> = emptyMap()): MockResponse =
        json(code, mapOf("authenticationResult" to result, "label" to label) + extra)

    private fun success(account: Account) = result(200, "success", extra = mapOf("ssoToken" to state.issueSsoToken(account)))

    private fun input(key: String, type: String, mode: String? = null) = mapOf("key" to key, "type" to type, "mode" to mode,
        "label" to LABELS[key], "required" to true)

    private fun link(label: String, function: String) = mapOf("label" to label, "function" to function, "position" to "bottom")

    private fun step(ticket: Ticket, label: String, inputs: List<Any>, proceedLabel: String = "sg.ui.action.continue", links: List<Any> = emptyList()) =
        result(200, "proceed", label, mapOf("ticket" to state.newToken("ticket").also { state.tickets[it] = ticket },
            "formInputs" to inputs, "proceedLabel" to proceedLabel, "links" to links))

    private fun invalid(ticketId: String, field: String, label: String) =
        result(200, "invalid", label, mapOf("ticket" to ticketId, "validation" to mapOf(field to listOf(mapOf("label" to label)))))

    private fun proceed(function: String, body: JsonObject, account: Account?): MockResponse {
        val ticketId = body.string("ticket")!!
        val ticket = state.tickets[ticketId]?.takeIf { it.function == function && (account == null || it.username == account.username) }
            ?: return result(400, "fatal", "sg.ui.error.something.wrong")
        val inputs = body.getAsJsonObject("inputs") ?: JsonObject()
        val needed = when (function) {
            "login" -> listOf("username", "password")
            "register" -> listOf("name", "username", "password")
            "change" -> listOf(ticket.field!!)
            else -> listOf("username")
        }
        needed.firstOrNull { inputs.string(it).isNullOrBlank() }?.let { return invalid(ticketId, it, "sg.ui.sso.validation.required") }
        val username = inputs.string("username")?.trim()
        val done = when (function) {
            "login" -> {
                val user = state.accounts[username]?.takeIf { it.password == inputs.string("password") && !it.demo }
                    ?: return invalid(ticketId, "password", "sg.ui.signin.wrong_username_password")
                success(user)
            }
            "register" -> {
                if (username!! in state.accounts) return invalid(ticketId, "username", "sg.ui.sso.validation.invalid")
                if (inputs.string("password")!!.length < 4) return invalid(ticketId, "password", "sg.ui.sso.validation.invalid")
                val user = Account(UserData(username = username, password = inputs.string("password")!!, name = inputs.string("name")!!.trim(), email = username))
                state.accounts[username] = user
                success(user)
            }
            "change" -> {
                val value = inputs.string(ticket.field!!)!!
                when (ticket.field) {
                    "name" -> account!!.name = value
                    "email" -> account!!.email = value
                    else -> account!!.password = value
                }
                success(account!!)
            }
            else -> if (username in state.accounts) result(200, "success", "sg.ui.signin.password.forgot.short")
                else return invalid(ticketId, "username", "sg.ui.sso.validation.invalid")
        }
        state.tickets.remove(ticketId)
        return done
    }

    private fun accountBody(a: Account) = mapOf(
        "name" to mapOf("key" to "name", "changeable" to true, "value" to a.name, "label" to LABELS["name"]),
        "email" to mapOf("key" to "email", "changeable" to true, "value" to a.email, "label" to LABELS["username"]),
        "password" to mapOf("key" to "password", "changeable" to true, "value" to "****", "label" to LABELS["password"]),
        "mobile" to a.msisdn?.let { mapOf("key" to "mobile", "changeable" to false, "value" to it) },
    )

    private fun packages(a: Account): MockResponse {
        fun texts(text: String) = listOf(mapOf("lang" to "en", "text" to text))
        return ok(mapOf("packages" to data.products.map { p ->
            val channels = data.channels.filter { c -> c.offers.any { it in p.offers } }.joinToString { it.title }
            mapOf("packageId" to p.id, "packageName" to texts(p.title), "serviceDescription" to texts(channels), "price" to texts(p.price),
                "imageUrl" to "${server.baseUrl}img/package/${p.id}.png", "current" to (p.id in a.products), "tvapiProductId" to p.id,
                "servicePlans" to listOf(mapOf("productID" to p.id + ".monthly", "current" to (p.id in a.products), "price" to p.price,
                    "duration" to texts("1 month"), "header" to texts(p.title), "isAutoRenew" to true, "actionLabel" to texts("Subscribe")),
                    mapOf("productID" to p.id + ".yearly", "current" to false, "price" to p.price, "duration" to texts("12 months"),
                        "header" to texts(p.title + ", 12 months"), "isAutoRenew" to false, "actionLabel" to texts("Subscribe"))))
        }))
    }

    /**
     * The operator's SOAP single sign-on service (AuthenticateSSOUser): a user's name and password give an SSO token,
     * which the app's session login sends as m7_sso_token.
     */
    private fun soapSignIn(c: Call): MockResponse {
        val field = { name: String -> Regex("<$name>(.*?)</$name>", RegexOption.DOT_MATCHES_ALL).find(c.body)?.groupValues?.get(1)
            ?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&quot;", "\"")?.replace("&apos;", "'")?.replace("&amp;", "&") }
        val account = state.accounts[field("userName")?.trim()]?.takeIf { it.password == field("password") && !it.demo }
        val token = account?.let { "<a:Value>${state.issueSsoToken(it)}</a:Value>" } ?: ""
        return text(200, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><AuthenticateSSOUserResponse>" +
            "<AuthenticateSSOUserResult xmlns:a=\"urn:standin:sso\" xmlns:b=\"urn:standin:result\">$token<a:Result><b:Result>${if (account != null) "Success" else "Failure"}</b:Result></a:Result>" +
            "</AuthenticateSSOUserResult></AuthenticateSSOUserResponse></s:Body></s:Envelope>", "text/xml; charset=utf-8")
    }

    // ---- the older pairing API (/idx/)

    fun handleSapi(c: Call): MockResponse {
        // "s" names the device; without it "u" does (the user's id where both are sent).
        val serial = c.query("s") ?: c.query("u")
        return when {
            c.isPath("POST", "challenge.aspx") -> challenge(c)
            c.isPath("GET", "capi.aspx") && c.query("z") == "ssotoken" ->
                pairedAccount(serial)?.let { ok(mapOf("ssoToken" to state.issueSsoToken(it))) } ?: forbidden()
            c.isPath("GET", "capi.aspx") && c.query("z") == "challenge" -> {
                val code = (100000 + Math.floorMod(state.newToken("c").hashCode(), 900000)).toString()
                val account = pairedAccount(serial)
                if (account != null) state.pairCodes[code] = account.username else state.tvPins[code] = serial ?: return forbidden()
                text(200, "\"$code\"")
            }
            c.isPath("POST", "capi.aspx") && c.query("z") == "reversepair" -> reversePair(c, serial)
            c.isPath("POST", "login.aspx") -> sapiLogin(c)
            c.isPath("GET", "sso.aspx") -> ssoPage(null)
            c.isPath("POST", "sso.aspx") -> ssoSignIn(c)
            // The index names the pairing server a device is to use (the app takes the answer as its base URL).
            c.isPath("GET", "idx.aspx") -> text(200, server.sapiUrl)
            c.isPath("GET", "msisdnauth") -> {
                val account = state.accounts.values.firstOrNull { it.msisdn != null && it.msisdn == c.request.getHeader("X-Msisdn") }
                ok(mapOf("msisdnToken" to (account?.let { a -> state.newToken("msisdn").also { state.msisdnTokens[it] = a.username } } ?: "")))
            }
            else -> notFound("Page")
        }
    }

    private fun forbidden() = text(403, "Forbidden").setStatus("HTTP/1.1 403 Forbidden")

    private fun pairedAccount(serial: String?): Account? = serial?.let { state.pairings[it] }?.let { p ->
        state.accounts[p.username]?.takeIf { serial in it.devices }
    }

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun challenge(c: Call): MockResponse {
        val body = c.json
        val serial = body.string("serial") ?: return ok(mapOf("error" to "invalid_grant"))
        val challenge = body.string("challenge")
        val msisdn = body.string("msisdn")
        val account: Account = when {
            c.query("r") == "1" -> {
                val user = state.accounts[state.pendingPairings.remove(body.string("secret") ?: "")] ?: return ok(mapOf("error" to "invalid_grant"))
                body.string("oldserial")?.let { user.devices.remove(it); state.pairings.remove(it) }
                user
            }
            body.has("login") -> state.accounts[body.string("login")]?.takeIf { md5(it.password) == challenge } ?: return ok(mapOf("error" to "baduser"))
            challenge != null -> (state.pairCodes.remove(challenge) ?: state.accounts.values.firstOrNull { it.pairingCode == challenge }?.username)
                ?.let { state.accounts[it] } ?: return ok(mapOf("error" to "badcode"))
            body.has("oauthcode") -> state.accounts[state.oauthCodes.remove(body.string("oauthcode") ?: "")] ?: return ok(mapOf("error" to "badcode"))
            body.has("msisdntoken") -> state.accounts[state.msisdnTokens[body.string("msisdntoken")]] ?: return ok(mapOf("error" to "invalid_grant"))
            body.string("otp") != null -> state.accounts[state.smsChallenges[msisdn]]?.takeIf { it.otp == body.string("otp") }?.also { state.smsChallenges.remove(msisdn) }
                ?: return ok(mapOf("error" to "badcode"))
            msisdn != null -> {
                // The app sends the national form (0 and nine digits); the account holds the international one.
                val national = { number: String? -> number?.removePrefix("+43")?.removePrefix("0") }
                val user = state.accounts.values.firstOrNull { it.msisdn != null && national(it.msisdn) == national(msisdn) } ?: return ok(mapOf("error" to "baduser"))
                return ok(mapOf("id" to state.newToken("sms").also { state.smsChallenges[it] = user.username }))
            }
            body.has("autotype") -> state.accounts.values.firstOrNull { it.demo } ?: return ok(mapOf("error" to "invalid_grant"))
            else -> return ok(mapOf("error" to "invalid_grant"))
        }
        return pair(account, serial, body.string("prettyname"), body.string("model"))
    }

    /** Pairs device [serial] with [account]; at the device limit the answer lists the devices to replace. */
    private fun pair(account: Account, serial: String, name: String?, model: String?): MockResponse {
        if (serial !in account.devices && account.devices.size >= account.maxDevices) {
            val secret = state.newToken("replace").also { state.pendingPairings[it] = account.username }
            return ok(mapOf("error" to "toomany", "secret" to secret, "devices" to account.devices.values.map {
                mapOf("id" to it.id, "name" to it.name, "deviceType" to it.deviceType, "removable" to true)
            }))
        }
        state.openDevice(account, serial, name, model)
        val pairing = Pairing(account.username, state.newToken("pair"), state.newToken("secret")).also { state.pairings[serial] = it }
        return ok(mapOf("id" to pairing.id, "secret" to pairing.secret, "login" to account.username))
    }

    private fun reversePair(c: Call, serial: String?): MockResponse {
        // The app names its signed-in user in "u" (a user with a paired device), or carries the pairing session's cookie.
        val account = pairedAccount(serial) ?: state.accounts[c.query("u")]?.takeIf { a -> state.pairings.values.any { it.username == a.username } }
            ?: c.request.getHeader("Cookie")?.substringAfter("SAPISESSION=", "")?.substringBefore(';')?.let { pairedAccount(state.sapiCookies[it]) }
            ?: return forbidden()
        val tv = state.tvPins[c.json.string("pin") ?: ""] ?: return text(200, "notfound")
        if (tv !in account.devices && account.devices.size >= account.maxDevices) return text(200, "toomany")
        state.tvPins.values.remove(tv)
        state.openDevice(account, tv, null, "TV")
        state.pairings[tv] = Pairing(account.username, state.newToken("pair"), state.newToken("secret"))
        return ok(mapOf("serial" to tv))
    }

    private fun form(c: Call) =
        c.body.split('&').associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    /**
     * The operator's free-registration page, sent (POST /web/freeRegistration?device=...): a new account for the
     * form's e-mail and password, paired with the page's device; the answer hands the pairing to the app's bridge.
     */
    fun freeRegistration(c: Call): MockResponse {
        val form = form(c)
        val email = form["email"]?.takeIf { it.isNotBlank() } ?: return error(400, "email missing")
        val serial = c.query("device") ?: return error(400, "device missing")
        if (email in state.accounts) return text(409, "<html><body><p>$email is registered already.</p></body></html>", "text/html; charset=UTF-8")
        val account = Account(UserData(username = email, password = form["password"].orEmpty(), name = email, email = email))
        state.accounts[email] = account
        pair(account, serial, c.query("prettyName"), c.query("model"))
        val message = StandInServer.gson.toJson(mapOf("id" to email, "secret" to state.pairings.getValue(serial).secret))
        return text(200, "<html><body><script>Android.postMessage('$message')</script></body></html>", "text/html; charset=UTF-8")
    }

    /**
     * The operator's single sign-on page (GET /idx/sso.aspx?device=...): a sign-in form. Sent with a user's e-mail and
     * password, it redirects to its own address with a one-time authorization code, which the app trades for a pairing
     * (challenge.aspx with "oauthcode").
     */
    private fun ssoPage(message: String?): MockResponse = text(if (message == null) 200 else 401, "<html><body>" + (message?.let { "<p>$it</p>" } ?: "") +
        "<form method=\"post\"><input name=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>",
        "text/html; charset=UTF-8")

    private fun ssoSignIn(c: Call): MockResponse {
        val form = form(c)
        val account = state.accounts[form["email"]?.trim()]?.takeIf { it.password == form["password"] && !it.demo } ?: return ssoPage("Wrong e-mail or password")
        val code = state.newToken("oauth").also { state.oauthCodes[it] = account.username }
        return MockResponse().setResponseCode(302).setHeader("Location", "sso.aspx?code=$code")
    }

    private fun sapiLogin(c: Call): MockResponse {
        val form = form(c)
        val uid = form["uid"] ?: return forbidden()
        val parts = form["secret"]?.split('\t')?.toSet() ?: return forbidden()
        state.pairings[uid]?.takeIf { parts == setOf(it.username, it.secret) && pairedAccount(uid) != null } ?: return forbidden()
        val cookie = state.newToken("sapi").also { state.sapiCookies[it] = uid }
        return text(200, "OK").addHeader("Set-Cookie", "SAPISESSION=$cookie; Path=/")
    }

    companion object {
        val FUNCTIONS = listOf("login", "register", "recover", "demo", "account", "change", "logout", "packages", "receipt")
        private val SSO_FUNCTIONS = setOf("account", "change", "logout", "packages", "receipt")
        private val ACCOUNT_FIELDS = setOf("name", "email", "password")
        private val LABELS = mapOf("username" to "sg.ui.signin.credentials", "password" to "sg.ui.password.label", "name" to "sg.ui.member.name",
            "email" to "sg.ui.signin.credentials")
    }
}
