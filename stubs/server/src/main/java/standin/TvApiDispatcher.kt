package standin

// Stand-in for the operator's TV API (the app's TvApi, ProvisionApi, StopMarkerApi, PlayerApi
// and download calls under /v1/): provision, sessions with bearer tokens, the account's data
// (settings, PIN, members, devices, push registration, favourites, bookmarks, reminders,
// recordings, resume points) and the catalogue (bouquet, schedule, discovery, library,
// collections, search, paged asset lists, play URLs). Lists are filtered by a small query
// language of "key:value" terms joined by ";" (type, genre, owner, series, season, channel, time,
// text, credit, related, year, list, sort); the data file names the queries its rows use.

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import standin.StandInData.Companion.DAY
import standin.StandInData.Companion.HOUR
import standin.StandInState.Companion.formatTime
import standin.StandInState.Companion.parseTime

class TvApiDispatcher(private val server: StandInServer) {
    private val data get() = server.data
    private val state get() = server.state
    private val base get() = server.baseUrl

    fun handle(c: Call): MockResponse {
        val now = System.currentTimeMillis()
        if (c.isPath("POST", "provision")) return provision(c)
        if (c.isPath("POST", "session")) return login(c, now)
        // A cast receiver checks the mirror token the app handed it (see the cast stand-in's RemoteMediaClient).
        if (c.isPath("GET", "mirror", "*")) return state.mirrorTokens[c.segment(1)]?.let { ok(mapOf("user" to it)) } ?: invalidToken()
        val session = state.session(c.bearer, now)
            ?: return if (c.bearer?.let { state.sessions[it] }?.takeIf { it.expiresAt > now } != null) {
                text(401, "{\"Message\":\"Box removed from user\"}", "application/json")
            } else if (c.isPath("GET", "session")) invalidToken().setBody("false") else invalidToken()
        val a = session.account
        a.devices[session.deviceId]?.lastActivity = now
        val id = c.segment(1) ?: ""
        return when {
            c.isPath("GET", "session") -> text(200, "true")
            c.isPath("GET", "ping") -> ok(mapOf("nextAfter" to 300))
            c.isPath("GET", "devices") -> devices(a, session)
            c.isPath("POST", "devices") -> removeDevices(a, session, c)
            c.isPath("GET", "settings") -> ok(a.settings)
            c.isPath("PUT", "settings") -> updateSettings(a, c)
            c.isPath("GET", "entitlements") -> entitlements(a)
            c.isPath("GET", "products") -> ok(mapOf("products" to data.products.map { mapOf("id" to it.id, "title" to it.title, "offers" to it.offers) }))
            c.isPath("GET", "profile") -> profile(a)
            c.isPath("GET", "bouquet") -> bouquet(a, now)
            c.isPath("GET", "schedule") -> schedule(a, c, now)
            c.isPath("GET", "favourites") -> ok(mapOf("favourites" to a.favourites))
            c.isPath("POST", "favourites") -> updateFavourites(a, c)
            c.isPath("GET", "reminders") -> ok(mapOf("reminders" to reminders(a, now).map { mapOf("id" to it) }))
            c.isPath("POST", "reminders") -> removeReminders(a, c)
            c.isPath("GET", "recordings") -> recordings(a, now)
            c.isPath("POST", "recordings") -> updateRecordings(a, c, now)
            c.isPath("DELETE", "recordings", "scheduledSeries", "*") -> unscheduleSeries(a, c.segment(2)!!, now)
            c.isPath("GET", "bookmarks") -> ok(mapOf("bookmarks" to a.bookmarks.mapNotNull { find(it, a, now) }.map { asset(it, a, now) }))
            c.isPath("POST", "bookmarks") -> updateBookmarks(a, c, now)
            c.isPath("GET", "markers") -> markers(a)
            c.isPath("POST", "markers") -> c.json.getAsJsonObject("marker")?.let { m ->
                saveMarker(a, m.string("id") ?: "", m.getAsJsonObject("marker") ?: JsonObject(), now)?.let { ok(mapOf("created" to it)) }
            } ?: error(400, "marker missing")
            c.isPath("GET", "markers", "*") -> a.markers[id]?.let { ok(markerJson(it)) } ?: notFound("Marker")
            c.isPath("PUT", "markers", "*") -> saveMarker(a, id, c.json, now)?.let { ok(it) } ?: error(400, "Bad marker")
            c.isPath("GET", "members") -> ok(mapOf("maxMembers" to data.maxMembers, "members" to a.members.map { member(it) }))
            c.isPath("POST", "members") -> saveMember(a, null, c.json)
            c.isPath("PUT", "members", "*") -> saveMember(a, id, c.json)
            c.isPath("DELETE", "members", "*") -> if (a.members.removeIf { it.id == id }) {
                state.notify(a, "profile"); text(200, "")
            } else error(404, "No such member")
            c.isPath("GET", "member_icons") -> ok(mapOf("icons" to data.memberIcons.map { iconUrl(it) }))
            c.isPath("POST", "mirror") -> ok(mapOf("token" to state.newToken("mirror").also { state.mirrorTokens[it] = a.username }))
            c.isPath("POST", "pin", "*", "verify") -> if (a.pins[id] == c.json.string("pin")) ok(emptyMap<String, Any>()) else wrongPin()
            c.isPath("POST", "pin", "*", "change") -> changePin(a, id, c.json)
            c.isPath("PUT", "pushregistration") -> registerPush(a, session, c)
            c.isPath("DELETE", "pushregistration") -> {
                a.devices[session.deviceId]?.push?.remove(c.query("apnsAppId") ?: ""); ok(emptyMap<String, Any>())
            }
            c.isPath("GET", "owners") -> ok(mapOf("owners" to data.owners.map {
                mapOf("id" to it.id, "name" to it.name, "icons" to listOf(mapOf("url" to "${base}img/owner/${it.id}.png", "format" to "png", "bg" to "dark")))
            }))
            c.isPath("GET", "discovery", "*") -> data.discovery[id]?.let { ok(it) } ?: notFound("Discovery page")
            c.isPath("GET", "library", "*") -> data.library[id]?.let { ok(mapOf("collections" to it)) } ?: notFound("Library")
            c.isPath("GET", "collections", "*") -> collections(a, c, now)
            c.isPath("GET", "search") -> search(a, c, now)
            c.isPath("GET", "assets") -> assetList(a, c, now)
            c.isPath("GET", "assets", "*") -> find(id, a, now)?.let { ok(asset(it, a, now)) } ?: notFound("Asset")
            c.isPath("GET", "assets", "*", "next_episode") -> nextEpisode(a, id, now)
            c.isPath("GET", "assets", "*", "next") -> next(a, id, c.query("playlist"), now)
            c.isPath("GET", "assets", "*", "blackouts") -> blackouts(id, now)
            c.isPath("POST", "assets", "*", "record") -> record(a, id, c.query("series") == "true", now)
            c.isPath("POST", "assets", "*", "remind") -> remind(a, id, now)
            c.isPath("POST", "assets", "*", "play") -> play(a, id, now, "play")
            c.isPath("POST", "assets", "*", "trailer") -> play(a, id, now, "trailer")
            c.isPath("POST", "assets", "*", "download") -> play(a, id, now, "download")
            else -> error(404, "No such endpoint: ${c.method} /v1/${c.segments.joinToString("/")}")
        }
    }

    // ---- provision and session

    private fun provision(c: Call): MockResponse {
        if (c.json.string("deviceSerial").isNullOrBlank()) return error(400, "deviceSerial missing", "sg.ui.error.something.wrong")
        val functions = AuthDispatcher.FUNCTIONS.associateWith { mapOf("endpoint" to base + "auth/" + it, "ssoService" to base + "auth/sso") }
        val parameters = data.parameters.deepCopy().apply { addProperty("welcomeImage", base + "img/welcome.png"); addProperty("freeRegistration", state.freeRegistration); addProperty("cacheValiditySeconds", state.cacheValiditySeconds) }
        return ok(mapOf(
            "authenticators" to if (state.ssoSignIn) listOf(mapOf("type" to if (state.m7SignIn) "m7_sso" else "tvapi_sso", "default" to true, "authenticationFunctions" to functions)) else emptyList(),
            "session" to mapOf("provisionData" to data.provisionData, "brand" to data.brand),
            "system" to mapOf(
                "language" to mapOf("available" to data.languages, "url" to base + "i18n/{lang}.json", "countryFlagsBaseUrl" to base + "img/flag/"),
                "parameters" to parameters,
                "messageQueue" to mapOf("webSocket" to server.webSocketUrl),
                "legacyParams" to mapOf("minVersion" to state.minAppVersion.toString(), "supportedPvrVariants" to listOf("npvr"), "pgDefaultLevel" to 12),
            ),
            "branding" to mapOf(
                "operatorWebLinks" to data.webPages.keys.associateWith { base + "web/" + it },
                "labelVariables" to mapOf("TNC_URL" to base + "web/terms"),
            ),
            "ui" to data.ui,
            "consent" to data.consent,
        ))
    }

    private fun login(c: Call, now: Long): MockResponse {
        val body = c.json
        // A signed-in app renews its open session (e.g. on a reload) without the provision data; other requests need it.
        // A session whose device was removed is not renewed and names no account: the device stays removed.
        val old = body.string("expirable_token")?.let { state.sessions[it] }
        val open = old?.takeIf { it.deviceId in it.account.devices }
        if (body.string("params") == null && old != null && open == null) return text(401, "{\"Message\":\"Box removed from user\"}", "application/json")
        val renewal = body.string("params") == null && open != null
        if (body.string("params") != data.provisionData && !renewal) return error(400, "Unknown provision data", "sg.ui.error.something.wrong")
        val deviceId = body.string("set_serial")?.takeIf { it.isNotBlank() } ?: return error(400, "set_serial missing", "sg.ui.error.something.wrong")
        var sso = body.string("sso_token") ?: body.string("m7_sso_token") ?: body.string("sso_token_old")
        val account = state.accountOfSso(sso)
            // An app of an m7_sso operator renews with its SSO token as the refresh token.
            ?: (body.string("refresh_token")?.let { state.refreshTokens[it] ?: state.accountOfSso(it)?.username } ?: open?.account?.username)
                ?.let { state.accounts[it] }?.also { sso = state.issueSsoToken(it) }
            ?: return error(403, "Unknown SSO token", "sg.ui.error.sso.failed", mapOf("logOut" to true))
        if (deviceId !in account.devices && account.devices.size >= account.maxDevices) {
            // At the device limit a new device gets in only in place of a removable one the user named.
            val replaced = body.string("replaceDevice")?.takeIf { account.devices[it]?.removable == true }
                ?: return error(403, "Device limit reached", "sg.ui.devices.max.desc", mapOf("solution" to mapOf("deviceList" to deviceList(account, deviceId))))
            account.devices.remove(replaced)
            state.notify(account, "devices")
        }
        val session = state.openSession(account, deviceId, body.string("set_name"), body.string("set_type"), sso, now)
        val refresh = state.newToken("refresh").also { state.refreshTokens[it] = account.username }
        val consentKeys = data.consent.getAsJsonArray("options")?.mapNotNull { it.asJsonObject.string("setting") }.orEmpty()
        return ok(mapOf(
            "token" to session.token,
            "hasConsentBeenGiven" to consentKeys.all { a -> account.settings.has(a) },
            "demo" to account.demo,
            "userName" to account.name,
            "communityName" to data.community,
            "brandName" to data.brand,
            "resellerId" to data.brand,
            "userLogin" to account.username,
            "userGUID" to account.guid,
            "lang" to account.settings.string("language"),
            "ssoToken" to sso,
            "refreshToken" to refresh,
            "reload" to false,
            "update" to false,
            "params" to mapOf("userStatus" to if (account.demo) "demo" else "active", "fingerprintTimeInterval" to 120, "userSubscriberId" to account.guid),
        )).setHeader("X-Expires-After", data.tokenSeconds).setHeader("X-Environment", data.environment)
    }

    // ---- account data

    private fun devices(a: Account, session: Session): MockResponse = ok(deviceList(a, session.deviceId))

    private fun deviceList(a: Account, currentDeviceId: String) = mapOf(
        "devices" to a.devices.values.map {
            mapOf("id" to it.id, "name" to it.name, "deviceType" to it.deviceType, "lastActivity" to formatTime(it.lastActivity),
                "removable" to (it.removable && it.id != currentDeviceId))
        },
        "currentDeviceId" to currentDeviceId,
    )

    private fun removeDevices(a: Account, session: Session, c: Call): MockResponse {
        val ids = c.json.strings("remove")
        if (ids.isEmpty() || ids.any { it !in a.devices }) return error(404, "Unknown device", "sg.ui.error.something.wrong")
        // Only devices the list reports removable go, as at the device limit; the current one is never removable.
        if (ids.any { a.devices[it]?.removable != true || it == session.deviceId }) return error(403, "Device not removable", "sg.ui.error.something.wrong")
        ids.forEach { a.devices.remove(it) }
        state.notify(a, "devices")
        return ok(emptyMap<String, Any>())
    }

    private fun updateSettings(a: Account, c: Call): MockResponse {
        val age = c.json.get("parentalGuidanceAge")
        if (age != null && !age.isJsonNull && (!age.isJsonPrimitive || !age.asJsonPrimitive.isNumber)) return error(400, "parentalGuidanceAge must be a number")
        c.json.entrySet().forEach { (key, value) -> if (value.isJsonNull) a.settings.remove(key) else a.settings.add(key, value) }
        state.notify(a, "profile")
        return ok(a.settings)
    }

    private fun offers(a: Account): Set<String> = data.products.filter { it.id in a.products }.flatMapTo(HashSet()) { it.offers }

    // As the app decides (UserEntitlements.isEntitledToPlay): an item with no offer is no one's to play.
    private fun entitled(a: Account, item: Item): Boolean = item.offers.any { it in offers(a) }

    private fun entitlements(a: Account): MockResponse = ok(mapOf(
        "type" to if (a.demo) "demo" else "paying",
        "products" to a.products.map { mapOf("id" to it) },
        "offers" to offers(a).map { mapOf("id" to it) },
        "assets" to emptyList<Any>(),
    ))

    private fun profile(a: Account): MockResponse {
        val ui = data.ui.deepCopy()
        if (a.demo || a.npvrHours == 0) {
            val navigation = JsonArray()
            ui.getAsJsonArray("navigation")?.filter { it.asJsonObject.string("component") != "npvr" }?.forEach { navigation.add(it) }
            ui.add("navigation", navigation)
        }
        return ok(mapOf(
            "system" to mapOf("parameters" to mapOf("areMembersEnabled" to (!a.demo && a.members.isNotEmpty()))),
            "ui" to ui,
            "branding" to mapOf("labelVariables" to mapOf("USER_NAME" to a.name, "TNC_URL" to base + "web/terms")),
        ))
    }

    private fun updateFavourites(a: Account, c: Call): MockResponse {
        val add = c.json.strings("add")
        if (add.any { data.channel(it) == null }) return error(400, "Only channels can be favourites", "sg.ui.error.something.wrong")
        a.favourites.removeAll(c.json.strings("remove").toSet())
        add.filter { it !in a.favourites }.forEach { a.favourites.add(it) }
        return ok(emptyMap<String, Any>())
    }

    /** The reminders of programmes that have not started yet. */
    private fun reminders(a: Account, now: Long): List<String> {
        a.reminders.removeAll { id -> (data.programme(id)?.start ?: 0) <= now }
        return a.reminders
    }

    private fun remind(a: Account, id: String, now: Long): MockResponse {
        val programme = data.programme(id) ?: return notFound("Programme")
        if (programme.start!! <= now) return error(400, "Programme has started", "sg.ui.error.something.wrong")
        if (id !in a.reminders) a.reminders.add(id)
        state.notify(a, "reminders")
        return ok(mapOf("id" to id))
    }

    private fun removeReminders(a: Account, c: Call): MockResponse {
        a.reminders.removeAll(c.json.strings("remove").toSet())
        state.notify(a, "reminders")
        return ok(emptyMap<String, Any>())
    }

    private fun wrongPin() = error(403, "Wrong PIN", "sg.ui.error.parental.incorrect_parental_pin")

    private fun changePin(a: Account, type: String, body: JsonObject): MockResponse {
        if (a.pins[type] != body.string("oldPin")) return wrongPin()
        val pin = body.string("newPin") ?: ""
        if (!pin.matches(Regex("\\d{4}"))) return error(400, "PIN must have 4 digits", "sg.ui.account.purchasepin.incorrect_length")
        a.pins[type] = pin
        return ok(emptyMap<String, Any>())
    }

    private fun registerPush(a: Account, session: Session, c: Call): MockResponse {
        val appId = c.query("apnsAppId")?.takeIf { it.isNotBlank() } ?: return error(400, "apnsAppId missing")
        val token = c.json.string("token")?.takeIf { it.isNotBlank() } ?: return error(400, "token missing")
        a.devices[session.deviceId]?.push?.put(appId, token)
        return ok(emptyMap<String, Any>())
    }

    private fun iconUrl(icon: String) = if (icon.startsWith("http")) icon else "${base}img/avatar/$icon.png"

    private fun member(m: Member) = mapOf("id" to m.id, "name" to m.name, "kids" to m.kids, "icon" to iconUrl(m.icon))

    private fun saveMember(a: Account, id: String?, body: JsonObject): MockResponse {
        val name = body.string("name")?.trim()
        if (name.isNullOrEmpty()) return error(400, "Name required", "sg.ui.member.name.required")
        val kids = body.get("kids")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
        val icon = body.string("icon") ?: data.memberIcons.firstOrNull() ?: ""
        val member = if (id == null) {
            if (a.members.size >= data.maxMembers) return error(403, "Too many members", "sg.ui.error.something.wrong")
            val newId = ((a.members.mapNotNull { it.id.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
            Member(newId, name, kids, icon).also { a.members.add(it) }
        } else {
            (a.members.firstOrNull { it.id == id } ?: return error(404, "No such member")).apply {
                this.name = name; this.kids = kids; this.icon = icon
            }
        }
        state.notify(a, "profile")
        return ok(member(member))
    }

    // ---- resume points

    private fun markerJson(m: Marker) = mapOf("position" to m.position, "duration" to m.duration, "finished" to m.finished)

    private fun saveMarker(a: Account, id: String, body: JsonObject, now: Long): Map<String, Any>? {
        val position = body.get("position")?.takeIf { it.isJsonPrimitive }?.asLong ?: return null
        if (id.isEmpty() || position < 0) return null
        val marker = Marker(position, body.get("duration")?.asLong ?: 0, body.get("finished")?.asBoolean ?: false, now)
        a.markers.remove(id)
        a.markers[id] = marker
        state.notify(a, "markers")
        return markerJson(marker)
    }

    private fun markers(a: Account): MockResponse {
        val series = LinkedHashMap<String, Map<String, Any>>()
        a.markers.entries.sortedBy { it.value.updated }.forEach { (id, marker) ->
            data.staticItems.firstOrNull { it.id == id }?.seriesId?.let { series[it] = mapOf("assetId" to id, "playNext" to marker.finished) }
        }
        return ok(mapOf("markers" to a.markers.mapValues { markerJson(it.value) }, "series" to series))
    }

    // ---- recordings and bookmarks

    /** The recorded and scheduled programmes: single recordings and those of scheduled series. */
    private fun recordedProgrammes(a: Account, now: Long): List<Item> {
        val fromSeries = a.scheduledSeries.values.flatMap { s ->
            data.channel(s.channelId)?.let { data.programmes(it, s.since, now + data.futureDays * DAY) }.orEmpty()
                .filter { it.seriesId == s.seriesId && it.id !in a.deletedRecordings }
        }
        return (a.recordings.keys.mapNotNull { data.programme(it) } + fromSeries).distinctBy { it.id }.sortedBy { it.start }
    }

    private fun pvr(p: Item) = Item("rec~" + p.id, "PVR", p.title, p.desc, p.genres, p.offers, p.age, p.start, p.end, p.channelId, p.seriesId,
        episode = p.episode, order = p.order)

    private fun usedSeconds(a: Account, now: Long) = recordedProgrammes(a, now).sumOf { (minOf(it.end!!, now) - it.start!!).coerceAtLeast(0) } / 1000

    private fun recordings(a: Account, now: Long): MockResponse = ok(mapOf(
        "recordings" to recordedProgrammes(a, now).map {
            mapOf("id" to "rec~" + it.id, "channelId" to it.channelId, "start" to formatTime(it.start!!), "end" to formatTime(it.end!!),
                "series" to (it.seriesId != null && it.seriesId in a.scheduledSeries), "seriesId" to it.seriesId)
        },
        "scheduledSeries" to a.scheduledSeries.values.map { mapOf("seriesId" to it.seriesId, "title" to it.title, "channelId" to it.channelId) },
        "usedDuration" to usedSeconds(a, now),
        "maxDuration" to a.npvrHours * 3600L,
    ))

    private fun record(a: Account, id: String, series: Boolean, now: Long): MockResponse {
        val p = data.programme(id) ?: return notFound("Programme")
        if (a.demo || a.npvrHours == 0 || data.channel(p.channelId)?.npvr != true) return error(403, "Recording not allowed", "sg.ui.error.something.wrong")
        if (usedSeconds(a, now) >= a.npvrHours * 3600L) return error(403, "Recording storage full", "sg.ui.storage.npvr.desc")
        a.deletedRecordings.remove(p.id)
        a.recordings[p.id] = Recording(p.id, series)
        if (series && p.seriesId != null) a.scheduledSeries[p.seriesId] = ScheduledSeries(p.seriesId, p.channelId!!, p.title, p.start!!)
        state.notify(a, "recordings")
        return ok(mapOf("id" to "rec~" + p.id, "channelId" to p.channelId, "start" to formatTime(p.start!!), "end" to formatTime(p.end!!),
            "series" to (series && p.seriesId != null), "seriesId" to p.seriesId))
    }

    private fun updateRecordings(a: Account, c: Call, now: Long): MockResponse {
        if (c.json.get("removeAll")?.asBoolean == true) {
            a.recordings.clear(); a.scheduledSeries.clear(); a.deletedRecordings.clear()
        }
        c.json.strings("removeSeries").forEach { unscheduleSeries(a, it, now) }
        c.json.strings("removeRecordings").map { it.removePrefix("rec~") }.forEach {
            a.recordings.remove(it); a.deletedRecordings.add(it)
        }
        state.notify(a, "recordings")
        return ok(emptyMap<String, Any>())
    }

    /** Stops a series recording; what it already recorded stays as single recordings. */
    private fun unscheduleSeries(a: Account, seriesId: String, now: Long): MockResponse {
        val s = a.scheduledSeries[seriesId] ?: return notFound("Scheduled series")
        recordedProgrammes(a, now).filter { it.seriesId == seriesId && it.start!! <= now }.forEach { a.recordings[it.id] = Recording(it.id, false) }
        a.recordings.values.removeAll { data.programme(it.programmeId)?.let { p -> p.seriesId == s.seriesId && p.start!! > now } == true }
        a.scheduledSeries.remove(seriesId)
        state.notify(a, "recordings")
        return ok(emptyMap<String, Any>())
    }

    /** The first list adds bookmarks (BookmarkManager.addBookmark), the second removes them. */
    private fun updateBookmarks(a: Account, c: Call, now: Long): MockResponse {
        val add = c.json.strings("add")
        if (add.any { find(it, a, now) == null }) return notFound("Asset")
        a.bookmarks.removeAll((add + c.json.strings("remove")).toSet())
        a.bookmarks.addAll(0, add)
        return ok(emptyMap<String, Any>())
    }

    // ---- catalogue

    private val window get() = System.currentTimeMillis().let { it - data.pastDays * DAY until it + data.futureDays * DAY }

    /** The asset with [id]: a recording, a programme, or a channel, VOD, series, episode or NAV asset. */
    fun find(id: String, a: Account, now: Long): Item? = when {
        id.startsWith("rec~") -> data.programme(id.removePrefix("rec~"))
            ?.takeIf { p -> recordedProgrammes(a, now).any { it.id == p.id } }?.let { pvr(it) }
        '~' in id -> data.programme(id)
        else -> data.staticItems.firstOrNull { it.id == id }
    }

    private fun terms(query: String): Map<String, String> = (data.queries[query] ?: query).split(';').mapNotNull { term ->
        term.split(':', limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
    }.toMap()

    /** The assets [query] selects, sorted by [sort] (or the query's own sort term). */
    fun list(a: Account, query: String, sort: String?, now: Long): List<Item> {
        val t = terms(query)
        val types = t["type"]?.split(',')?.map { it.trim().uppercase() }
        var items: List<Item> = when (t["list"]) {
            "bookmarks" -> a.bookmarks.mapNotNull { find(it, a, now) }
            "favourites" -> a.favourites.mapNotNull { find(it, a, now) }
            "reminders" -> reminders(a, now).mapNotNull { data.programme(it) }
            "recordings" -> recordedProgrammes(a, now).map { pvr(it) }
            "continue" -> a.markers.entries.filter { !it.value.finished }.sortedByDescending { it.value.updated }.mapNotNull { find(it.key, a, now) }
            null -> {
                val channels = data.channels.filter { c -> t["channel"]?.let { it == c.id } ?: true }
                val programmes = if (types == null && (t.containsKey("text") || t.containsKey("channel")) || types?.contains("EPG") == true) {
                    channels.flatMap { data.programmes(it, window.first, window.last) }
                } else emptyList()
                data.staticItems.filter { it.seriesId == null || t.containsKey("series") } + programmes
            }
            else -> return emptyList()
        }
        val related = t["related"]?.let { find(it, a, now) }
        items = items.filter { item ->
            (types == null || item.type in types) &&
                t["genre"]?.let { g -> item.genres.any { it.equals(g, true) } } != false &&
                t["owner"]?.let { it == item.owner } != false &&
                t["series"]?.let { it == item.seriesId } != false &&
                t["season"]?.let { it == item.season?.toString() } != false &&
                t["channel"]?.let { it == item.channelId } != false &&
                t["year"]?.let { it == item.year.toString() } != false &&
                t["time"]?.let { matchesTime(it, item, now) } != false &&
                t["text"]?.let { q -> listOfNotNull(item.title, item.desc).any { it.contains(q, true) } || credits(item).any { it.contains(q, true) } } != false &&
                t["credit"]?.let { q -> credits(item).any { it.contains(q, true) } } != false &&
                (related == null || item.id != related.id && item.seriesId != related.id &&
                    item.type.removeSuffix("_SERIES") == related.type.removeSuffix("_SERIES") && item.genres.any { it in related.genres })
        }
        return when (sort ?: t["sort"]) {
            "title" -> items.sortedBy { it.title.lowercase() }
            "year", "newest" -> items.sortedByDescending { it.year }
            "start" -> items.sortedBy { it.start ?: 0 }
            "-start" -> items.sortedByDescending { it.start ?: 0 }
            "lcn" -> items.sortedBy { it.lcn }
            "episode" -> items.sortedWith(compareBy({ it.season ?: 0 }, { it.episode ?: 0 }))
            else -> items
        }
    }

    private fun credits(item: Item) = item.asset?.credits.orEmpty().map { it.name }

    private fun matchesTime(time: String, item: Item, now: Long): Boolean {
        val start = item.start ?: return false
        val end = item.end!!
        return when (time) {
            "now" -> start <= now && now < end
            "past" -> end <= now
            "future" -> start > now
            "replay" -> end <= now && now - end <= (data.channel(item.channelId)?.replayHours ?: 0) * HOUR
            else -> true
        }
    }

    private fun assetList(a: Account, c: Call, now: Long): MockResponse {
        val query = c.query("query") ?: return error(400, "query missing")
        var items = list(a, query, c.query("sort") ?: c.query("group"), now)
        parseTime(c.query("until"))?.let { until -> items = items.filter { (it.start ?: 0) < until } }
        c.query("asset")?.let { after -> items.indexOfFirst { it.id == after }.takeIf { it >= 0 }?.let { items = items.drop(it + 1) } }
        val offset = c.query("from")?.toIntOrNull() ?: 0
        val limit = (c.query("limit")?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val page = items.drop(offset).take(limit)
        val t = terms(query)
        return ok(mapOf(
            "assets" to page.map { asset(it, a, now) },
            "nextAsset" to (offset + limit).takeIf { it < items.size }?.toString(),
            "seriesGrouped" to (t["type"]?.contains("VOD_SERIES") == true),
            "playlist" to query,
            "deletable" to t["list"]?.takeIf { it == "bookmarks" || it == "recordings" },
        ))
    }

    private fun images(item: Item): List<Map<String, String>> =
        (if (item.type == "CHANNEL") listOf("channel_logo", "live_thumbnail") else listOf("portrait", "landscape", "background"))
            .map { mapOf("type" to it, "size" to "medium", "url" to "${base}img/${item.id}/$it.png") }

    /** The wire form (ShortAssetResponse) of [item]; channels carry the programmes on now and next. */
    fun asset(item: Item, a: Account, now: Long, nowNext: Boolean = true): Map<String, Any?> {
        val channel = data.channel(item.channelId)
        val p = LinkedHashMap<String, Any?>()
        val genres = item.genres.map { mapOf("title" to it) }
        when (item.type) {
            "CHANNEL" -> {
                p["lcn"] = item.lcn; p["pinProtected"] = channel?.pinProtected; p["npvr"] = channel?.npvr; p["restart"] = channel?.restart
                p["replayDelay"] = 0; p["replayExpiry"] = (channel?.replayHours ?: 0) * 3600
                if (nowNext && channel != null) {
                    val airing = data.programmes(channel, now, now + 12 * HOUR)
                    p["now"] = airing.getOrNull(0)?.let { asset(it, a, now, false) }
                    p["next"] = airing.getOrNull(1)?.let { asset(it, a, now, false) }
                }
            }
            "EPG", "PVR" -> {
                p["start"] = formatTime(item.start!!); p["end"] = formatTime(item.end!!); p["channelId"] = item.channelId
                p["seriesId"] = item.seriesId; p["seriesEpisode"] = item.episode; p["genres"] = genres; p["age"] = item.age
                p["replay"] = matchesTime("replay", item, now); p["npvr"] = channel?.npvr; p["isLive"] = matchesTime("now", item, now)
                p["restart"] = channel?.restart == true && matchesTime("now", item, now)
                if (item.type == "PVR") p["recordedId"] = item.id.removePrefix("rec~")
            }
            "VOD", "VOD_SERIES" -> {
                val asset = item.asset!!
                p["year"] = item.year; p["owner"] = item.owner; p["age"] = item.age; p["genres"] = genres
                p["credits"] = asset.credits.map { mapOf("name" to it.name, "role" to it.role) }
                p["downloadAvailable"] = asset.download
                if (item.type == "VOD") {
                    p["duration"] = item.duration; p["trailer"] = if (asset.trailer && item.seriesId == null) item.id else null
                    p["seriesId"] = item.seriesId; p["seriesSeason"] = item.season?.toString(); p["seriesEpisode"] = item.episode
                }
            }
            "NAV" -> {
                p["component"] = item.asset?.component; p["title"] = item.title; p["params"] = item.asset?.params
            }
        }
        return mapOf("id" to item.id, "type" to item.type, "title" to item.title, "desc" to item.desc, "images" to images(item),
            "deals" to item.offers.map { mapOf("id" to it) }, "params" to p)
    }

    private fun bouquet(a: Account, now: Long): MockResponse = ok(mapOf("channels" to
        data.staticItems.filter { it.type == "CHANNEL" }.map {
            mapOf("channel" to asset(it, a, now), "available" to (it.offers.isEmpty() || entitled(a, it)), // a channel with no offer is in every lineup
                "qos" to mapOf("mediaType" to "PROGRESSIVE", "type" to "CHANNEL", "params" to it.id))
        }))

    private fun schedule(a: Account, c: Call, now: Long): MockResponse {
        val ids = c.query("channels")?.split(',')?.map { it.trim() } ?: return error(400, "channels missing")
        val from = maxOf(parseTime(c.query("from")) ?: now, window.first)
        val until = minOf(parseTime(c.query("until")) ?: (from + DAY), window.last)
        val limit = c.query("maxProgramsPerChannel")?.toIntOrNull() ?: Int.MAX_VALUE
        return ok(mapOf("schedule" to ids.mapNotNull { data.channel(it) }.map { channel ->
            mapOf("channelId" to channel.id, "assets" to data.programmes(channel, from, until).take(limit).map { asset(it, a, now) })
        }))
    }

    private fun collections(a: Account, c: Call, now: Long): MockResponse {
        val name = c.segment(1)!!
        val assetId = c.query("asset")
        val sort = c.query("sort")?.takeIf { it != "default" }
        val group = c.query("group")?.takeIf { it != "default" }
        val rowParams = mapOf("sort" to sort, "limit" to c.query("limit")?.toIntOrNull())
        fun row(key: String, title: String, query: String, label: String? = null, labelParams: List<String>? = null, extra: Map<String, Any?> = emptyMap()) =
            mapOf("key" to key, "title" to title, "label" to label, "labelParams" to labelParams, "query" to query, "params" to rowParams) + extra
        val target = assetId?.let { find(it, a, now) }
        val rows: List<Any> = when (name) {
            "episodes" -> {
                val seriesId = target?.let { if (it.type == "VOD_SERIES") it.id else it.seriesId } ?: return notFound("Series")
                data.episodes(seriesId).mapNotNull { it.season }.distinct().map { s ->
                    row("season-$s", "Season $s", "series:$seriesId;season:$s;sort:episode", "sg.ui.season.subst", listOf("$s"))
                }
            }
            "related" -> listOf(row("related", "More like this", "related:${target?.id ?: return notFound("Asset")}"))
            "epg" -> {
                val p = target ?: return notFound("Programme")
                listOfNotNull(row("channel", data.channel(p.channelId)?.title ?: "", "type:EPG;channel:${p.channelId};time:future;sort:start"),
                    p.seriesId?.let { row("series", p.title, "type:EPG;series:$it;sort:start") })
            }
            else -> {
                val collection = data.collections[name] ?: return notFound("Collection")
                val explicit = collection.rows?.toList()
                val baseQuery = collection.query ?: ""
                val grouped = when (group) {
                    "genre", "supergenre" -> list(a, baseQuery, null, now).flatMap { it.genres }.distinct().map { g ->
                        row(g, g, "$baseQuery;genre:$g", extra = mapOf("imageType" to collection.imageType))
                    }
                    "owner" -> data.owners.filter { o -> list(a, "$baseQuery;owner:${o.id}", null, now).isNotEmpty() }.map { o ->
                        row(o.id, o.name, "$baseQuery;owner:${o.id}", extra = mapOf("owner" to o.id, "imageType" to collection.imageType))
                    }
                    else -> listOf(row(name, name, baseQuery, extra = mapOf("imageType" to collection.imageType)))
                }
                (explicit ?: grouped).drop(assetId?.toIntOrNull() ?: 0)
            }
        }
        return ok(mapOf("collections" to rows))
    }

    private fun search(a: Account, c: Call, now: Long): MockResponse {
        val text = c.query("query")?.takeIf { it.isNotBlank() } ?: c.query("asset")?.takeIf { it.isNotBlank() } ?: return error(400, "query missing")
        val term = when (c.query("category")?.lowercase()) {
            "credits", "people", "person", "cast" -> "credit:$text"
            "genre", "genres" -> "genre:$text"
            else -> "text:$text"
        }
        val groups = listOf("CHANNEL" to "Channels", "EPG" to "Programmes", "VOD" to "Movies", "VOD_SERIES" to "Series")
        return ok(mapOf("collections" to groups.filter { (type, _) -> list(a, "$term;type:$type", null, now).isNotEmpty() }.map { (type, title) ->
            // The search screen shows each row's label and its first assets as they come.
            mapOf("key" to type, "title" to title, "label" to title, "query" to "$term;type:$type", "params" to mapOf("sort" to "title"),
                "assets" to list(a, "$term;type:$type", "title", now).take(20).map { asset(it, a, now) })
        }))
    }

    private fun nextEpisode(a: Account, id: String, now: Long): MockResponse {
        val item = find(id, a, now) ?: return notFound("Asset")
        val next = when {
            item.type == "VOD_SERIES" -> {
                val episodes = data.episodes(item.id)
                val last = episodes.filter { it.id in a.markers }.maxByOrNull { a.markers[it.id]!!.updated }
                when {
                    last == null -> episodes.firstOrNull()
                    a.markers[last.id]!!.finished -> episodes.getOrNull(episodes.indexOf(last) + 1) ?: last
                    else -> last
                }
            }
            item.seriesId != null && item.type == "VOD" -> data.episodes(item.seriesId).let { it.getOrNull(it.indexOfFirst { e -> e.id == id } + 1) }
            else -> item
        } ?: return notFound("Next episode")
        return ok(asset(next, a, now))
    }

    private fun next(a: Account, id: String, playlist: String?, now: Long): MockResponse {
        val item = find(id, a, now) ?: return notFound("Asset")
        val candidates = if (item.type == "VOD" && item.seriesId != null) data.episodes(item.seriesId)
            else playlist?.takeIf { it.isNotBlank() }?.let { list(a, it, null, now) }.orEmpty()
        val index = candidates.indexOfFirst { it.id == id }
        val next = candidates.getOrNull(index + 1)?.takeIf { index >= 0 } ?: return notFound("Next asset")
        return ok(mapOf("asset" to asset(next, a, now), "playlist" to playlist))
    }

    private fun blackouts(id: String, now: Long): MockResponse {
        val channel = data.channel(id) ?: data.programme(id)?.let { data.channel(it.channelId) } ?: return notFound("Channel")
        val hour = now - now % HOUR
        return ok(mapOf("refresh" to 300, "intervals" to channel.blackouts.filter { it.size == 2 }.map {
            mapOf("start" to formatTime(hour + it[0] * 60_000L), "end" to formatTime(hour + it[1] * 60_000L))
        }))
    }

    /** A stream URL for [id]: play, trailer or download. DRM assets name the licence server, which refuses. */
    private fun play(a: Account, id: String, now: Long, kind: String): MockResponse {
        val item = find(id, a, now) ?: return notFound("Asset")
        val asset = item.asset
        when {
            kind == "trailer" -> if (asset?.trailer != true) return notFound("Trailer")
            item.type == "VOD_SERIES" || item.type == "NAV" -> return error(400, "Not playable", "sg.ui.error.player.stream_problem")
            item.type == "EPG" && !matchesTime("now", item, now) && !matchesTime("replay", item, now) ->
                return error(403, "Programme not available", "sg.ui.error.player.stream_problem")
            item.type == "PVR" && item.start!! > now -> return error(403, "Not recorded yet", "sg.ui.error.player.stream_problem")
            kind == "download" && asset?.download != true -> return error(403, "Download not available", "sg.ui.error.player.stream_problem")
            !entitled(a, item) -> return error(403, "Missing offers", "sg.ui.error.player.missing_offers", mapOf("solution" to mapOf(
                "products" to data.products.filter { p -> p.offers.any { it in item.offers } }.map { it.id })))
        }
        val key = state.newToken("play").also { state.mediaGrants[it] = item.id }
        val drm = asset?.drm == true && kind != "trailer"
        return ok(mapOf(
            "url" to if (drm) "${base}media/$key/${if (kind == "download") "dl/" else ""}stream.mpd" else "${base}media/$key.wav",
            "mediaType" to if (drm) "DASH" else "PROGRESSIVE",
            "drm" to if (drm) mapOf("system" to "widevine", "licenseUrl" to "${base}licence/widevine") else null,
            "subtitles" to if (drm && kind == "download") DownloadMedia.subtitles(base, key) else null,
            "marker" to a.markers[item.id]?.takeIf { kind == "play" }?.let { mapOf("position" to it.position) },
            "externalId" to item.id,
            "start" to formatTime(if (item.type == "CHANNEL") now else item.start ?: now),
            "statsSessionId" to key,
        ))
    }
}
