package standin

// Stand-in for the operator's TV backend, which can't be had here: the TV API (/v1/), the
// authentication functions the provision names (/auth/), the older pairing API (/idx/), the
// translations, the message-queue websocket, images, media and the licence server (which always
// refuses). It runs two MockWebServers on 127.0.0.1 on ports they pick: plain HTTP for the TV API
// and everything the provision names, and TLS (a certificate made at start) for the websocket and
// the pairing API, which the app only calls over wss/https. Every answer is computed from the
// request, the data file and the state; close() starts the state afresh; the servers stop when the JVM exits.
//
// A host starts it with StandInServer.start(), points the app's TV API setting at tvApiUrl (and
// the pairing base URL at sapiUrl), and trusts the certificate either in its own OkHttp clients
// (clientCertificates()) or JVM-wide (installDefaultTrust()) before the app builds its clients.

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import javax.net.ssl.SSLContext
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class StandInServer private constructor(val data: StandInData) : Closeable {

    /** The backend's state; it starts afresh from the data file for each host (see [close]). */
    var state = StandInState(data)
        private set
    val certificate: HeldCertificate = HeldCertificate.Builder()
        .commonName("standin")
        .addSubjectAlternativeName("127.0.0.1")
        .addSubjectAlternativeName("localhost")
        .build()

    private val http = MockWebServer()
    private val https = MockWebServer()
    private val tvApi = TvApiDispatcher(this)
    private val auth = AuthDispatcher(this)
    private val media = MediaDispatcher(this)

    /** http://127.0.0.1:<port>/ : TV API, authentication functions, translations, images, media. */
    lateinit var baseUrl: String
        private set

    /** https://127.0.0.1:<port>/ : websocket and the older pairing API. */
    lateinit var secureBaseUrl: String
        private set

    /** The TV API base the app must be pointed at. */
    val tvApiUrl: String get() = baseUrl + "v1/"

    /**
     * The base URL of the older pairing API (UserPrefs.baseUrl). It names the host "localhost", as the operator's
     * pairing servers stand on another host than its TV API: the app tells TV API calls (which carry its session
     * token) from the others by their host alone.
     */
    val sapiUrl: String get() = secureBaseUrl.replace("127.0.0.1", "localhost") + "idx/"

    /** The message-queue URL the provision names; the app puts its session token in [TOKEN]. */
    val webSocketUrl: String get() = secureBaseUrl.replace("https://", "wss://") + "mq/[TOKEN]"

    private fun start(): StandInServer {
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = route(request)
        }
        http.dispatcher = dispatcher
        https.dispatcher = dispatcher
        https.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // HTTP/1.1 keeps the status text ("403 Forbidden"), which the pairing login reads.
        https.protocols = listOf(Protocol.HTTP_1_1)
        val loopback = InetAddress.getByName("127.0.0.1")
        http.start(loopback, 0)
        https.start(loopback, 0)
        Runtime.getRuntime().addShutdownHook(Thread { http.shutdown(); https.shutdown() })
        baseUrl = "http://127.0.0.1:${http.port}/"
        secureBaseUrl = "https://127.0.0.1:${https.port}/"
        return this
    }

    /** Trust material for an OkHttp client the host builds itself. */
    fun clientCertificates(): HandshakeCertificates =
        HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).addPlatformTrustedCertificates().build()

    /**
     * Makes this server's certificate trusted by clients built afterwards with the JVM's default
     * trust (an OkHttpClient without its own SSL socket factory, HttpsURLConnection): writes a
     * trust store holding it and names it in javax.net.ssl.trustStore.
     */
    fun installDefaultTrust() {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("standin", certificate.certificate)
        }
        val file = File.createTempFile("standin-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, TRUST_PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply {
            init(null, arrayOf(clientCertificates().trustManager), null)
        })
    }

    /**
     * Ends a host's use: its websockets close and the state starts afresh for the next host. The servers
     * themselves stay on their ports, which an app in the same JVM may keep in static fields, and stop when
     * the JVM exits.
     */
    override fun close() {
        synchronized(state) { state.sockets.keys.toList() }.forEach { it.close(1001, "server stops") }
        state = StandInState(data)
    }

    private fun route(request: RecordedRequest): MockResponse {
        val call = Call(request)
        return try {
            synchronized(state) {
                state.requests.add("${request.method} ${call.url.encodedPath}")
                when (call.segments.firstOrNull()) {
                    "v1" -> tvApi.handle(call.shift())
                    "auth" -> auth.handle(call.shift())
                    "idx" -> auth.handleSapi(call.shift())
                    "web" -> if (call.method == "POST" && call.segments.last() == "freeRegistration") auth.freeRegistration(call) else media.handle(call)
                    else -> media.handle(call)
                }
            }
        } catch (e: Exception) {
            error(500, e.toString(), "sg.ui.error.something.wrong")
        }.also { if (System.getenv("STANDIN_LOG") != null) println("standin: ${request.method} ${request.path} -> ${it.status}") }
    }

    companion object {
        private const val TRUST_PASSWORD = "standin"
        val gson: Gson = Gson()

        private var running: StandInServer? = null

        /** Loads the data file and starts the servers, once per JVM (class loader); later hosts get the same servers. */
        fun start(resource: String = "standin/data.json"): StandInServer =
            running ?: StandInServer(StandInData.load(resource)).start().also { running = it }
    }
}

/** A request with its path split into segments ([segments] is what is left after routing). */
class Call(val request: RecordedRequest, val segments: List<String> = request.requestUrl!!.pathSegments.filter { it.isNotEmpty() }) {
    val url: HttpUrl get() = request.requestUrl!!
    val method: String get() = request.method ?: "GET"
    val body: String by lazy { request.body.clone().readUtf8() }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    val json: JsonObject by lazy {
        try {
            JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            JsonObject()
        }
    }

    val bearer: String? get() = request.getHeader("Authorization")?.trim()?.takeIf { it.startsWith("Bearer") }?.removePrefix("Bearer")?.trim()

    fun query(name: String): String? = url.queryParameter(name)

    fun segment(index: Int): String? = segments.getOrNull(index)

    fun shift(): Call = Call(request, segments.drop(1))

    fun isPath(method: String, vararg parts: String): Boolean =
        this.method == method && segments.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == segments[it] }
}

fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.strings(name: String): List<String> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString } ?: emptyList()

fun json(code: Int, body: Any?): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=UTF-8").setBody(StandInServer.gson.toJson(body))

fun ok(body: Any?): MockResponse = json(200, body)

fun text(code: Int, body: String, type: String = "text/plain; charset=UTF-8"): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(body)

/** The TV API error body (GenericErrorResponse). */
fun error(code: Int, message: String, label: String? = null, extra: Map<String, Any?> = emptyMap()): MockResponse =
    json(code, linkedMapOf<String, Any?>("Message" to message, "label" to label) + extra)

/** The answer to a missing, unknown or expired bearer token. */
fun invalidToken(): MockResponse = error(401, "Invalid token", "sg.ui.error.session_logged_out")
    .setHeader("Www-Authenticate", "Bearer error=\"invalid_token\"")

fun notFound(what: String): MockResponse = error(404, "$what not found", "sg.ui.error.no_content")
