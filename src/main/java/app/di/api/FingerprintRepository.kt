/*
 * Turns a ticking countdown into a shared stream of fingerprint decisions. On each timer tick,
 * fetchFingerprint reads the fingerprint URL, an AES key and the user id from UserPrefs, downloads
 * JSON with OkHttp and decrypts parts of it. The outcome is None, a logout, a default overlay, or
 * overlays built from the decrypted data. result shares this stream among collectors and replays
 * the latest value, while stopTimer, resetTimer and toggleTimer drive the timer that paces the
 * fetches. The injected Cipher is one shared instance, re-initialized before each resolution.
 */
package app.di.api

import android.net.Uri
import android.util.Base64
import app.base.ui.LoginManager
import app.base.ui.ResultMapper
import app.countdown.CountdownTimer
import app.countdown.asUnitFlow
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.util.parseAuthResponse
import com.google.gson.Gson
import java.io.IOException
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Periodically fetches the fingerprint configuration and resolves it into a [FingerprintResult].
 */
class FingerprintRepository(
    private val gson: Gson,
    private val sharedPrefs: UserPrefs,
    private val okHttpClient: OkHttpClient,
    private val cipher: Cipher,
    private val sessionHandler: LoginManager,
    scope: CoroutineScope,
) {

    /**
     * Its ticks, turned into Unit emissions, pace every fetch; TIMER_INTERVAL is passed in
     * unchanged.
     */
    private val timer = CountdownTimer(TIMER_INTERVAL)

    /**
     * Cold flow that calls fetchFingerprint once per source emission, so fetches run only while
     * something collects it. Because emit suspends inside collect, a slow fetch delays handling of
     * the next tick.
     */
    private class TimedFlow(private val source: Flow<Unit>, private val repo: FingerprintRepository) : Flow<FingerprintResult> {
        override suspend fun collect(collector: FlowCollector<FingerprintResult>) {
            source.collect {
                collector.emit(repo.fetchFingerprint())
            }
        }
    }

    /**
     * WhileSubscribed starts collecting the timer flow on the first subscriber and stops after the
     * last one leaves; replay = 1 hands a late subscriber the most recent result at once.
     */
    val result: SharedFlow<FingerprintResult> =
        TimedFlow(timer.asUnitFlow(), this)
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Decodes the Base64 text and runs one doFinal over the whole payload. The cipher must already
     * be initialized, and doFinal returns it to that initialized state, so the same setup serves
     * the next call.
     */
    private fun decrypt(cipher: Cipher, base64Encoded: String): String = cipher
            .doFinal(decodeBase64(base64Encoded))
            .decodeToString()

    /**
     * Returns null when no key is stored or it is blank, which makes fetchFingerprint yield None.
     */
    private fun loadKey(): Key? =
            sharedPrefs.getEncryptedKey()?.takeNotBlank?.let {
                SecretKeySpec(decodeBase64(it), AES)
            }

    /**
     * Flag 0 is Base64.DEFAULT.
     */
    private fun decodeBase64(content: String): ByteArray = Base64.decode(content, 0)

    /**
     * The IV is the first 16 bytes of the raw key, so the key must encode to at least 16 bytes or
     * copyOfRange throws; a 32-byte key gives bytes 0 to 15 as the IV.
     */
    private fun ivFromKey(key: Key): ByteArray {
        return key.encoded.copyOfRange(0, 16)
    }

    private suspend fun fetchJson(url: String): JSONObject? {
        val call = okHttpClient.newCall(Request.Builder()
            .get()
            .url(url)
            .build())
        // Bridges OkHttp's callback API to a suspend call: the callback completes the deferred
        // with a success or error Result, and the coroutine awaits it on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<JSONObject>>()
            call.enqueue(object : Callback {
                @Suppress("UNCHECKED_CAST")
                override fun onResponse(call: Call, response: Response) {
                    // If reading the body fails, the deferred is completed with an error and the
                    // method returns early, so it is never completed twice.
                    val body = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        deferred.complete(ResultMapper.error(e))
                        return
                    }
                    val result: Result<JSONObject> = if (body == null) {
                        ResultMapper.error(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            // Parses the body into the requested type (JSONObject here)
                            val type: KClass<*> = JSONObject::class
                            // type is fixed to JSONObject::class, so the JSONObject branch runs; a
                            // malformed body throws JSONException, which is caught below.
                            val value: Any? = when (type) {
                                Int::class -> body.toInt()
                                Long::class -> body.toLong()
                                Boolean::class -> body.toBoolean()
                                String::class -> body
                                JSONObject::class -> JSONObject(body)
                                XmlAuthResponse::class -> parseAuthResponse(body)
                                Uri::class -> Uri.parse(body)
                                else -> gson.fromJson(body, JSONObject::class.java)
                            }
                            (value as? Result<JSONObject>) ?: ResultMapper.success(value) as Result<JSONObject>
                        } catch (e: Exception) {
                            // Any parse failure becomes an ErrorResult instead of escaping on the
                            // callback thread.
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    }
                    deferred.complete(result)
                }

                // Network failures also complete the deferred with an error, so the await always
                // resumes.
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ResultMapper.error(e))
                }
            })
            deferred.await()
        }.data
    }

    /**
     * A missing URL, key or user id gives None without any request being made; failures after the
     * request give the default overlay instead.
     */
    private suspend fun fetchFingerprint(): FingerprintResult {
        val link = sharedPrefs.getFingerprintUrl()?.takeNotBlank ?: return FingerprintResult.None
        val key = loadKey() ?: return FingerprintResult.None
        val userId = sharedPrefs.userId.takeNotBlank ?: return FingerprintResult.None
        val json = try {
            fetchJson(link)
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultOverlay(userId)
        }
        return try {
            // A null json, or a missing field that makes getLong or getString throw, both fall
            // back to the default overlay.
            json?.resolveFingerprint(key, userId) ?: defaultOverlay(userId)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultOverlay(userId)
        }
    }

    private fun defaultOverlay(userId: String): FingerprintResult =
        FingerprintResult.ShowDefaultOverlay(FingerprintOverlayModel.getDefault(userId))

    /**
     * Logs the user out when listed in the decrypted subList field.
     * Otherwise decrypts the isAlive field into the overlays to display.
     */
    private fun JSONObject.resolveFingerprint(key: Key, userId: String): FingerprintResult {
        // Valid when the stored server time has reached the key date: keyDate 1000 with server
        // time 1200 passes, while server time 900 goes to the else branch.
        return when (isKeyDateValid(getLong(KEY_KEY_DATE))) {
            true -> {
                // Re-initialized on every call, so both decrypts below use this key and IV
                // whatever the shared cipher was used for before.
                cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ivFromKey(key)))
                // subList is decrypted first, so a listed user is logged out without isAlive ever
                // being decrypted.
                when (userId in BlockedIds(decrypt(cipher, getString(KEY_SUBLIST)))) {
                    true -> FingerprintResult.LogOutUser
                    else -> AssetsAdapter(
                        decrypt(cipher, getString(KEY_IS_ALIVE)),
                        userId
                    ).takeIf { it.isNotEmpty() }
                        ?.let { FingerprintResult.ShowOverlay(it) }
                        ?: FingerprintResult.None
                }
            }
            // Key date is ahead of the server time: notify the session handler.
            else -> {
                sessionHandler.notifyLogout()
                FingerprintResult.None
            }
        }
    }

    private fun isKeyDateValid(keyDate: Long) =
        sharedPrefs.getServerTime() >= keyDate

    fun stopTimer() {
        timer.schedulePause()
    }

    fun resetTimer() {
        timer.schedulePause()
        timer.reset()
    }

    /**
     * Resumes when the timer already holds a duration; otherwise starts it from the stored timer
     * start and flags the first emission.
     */
    fun toggleTimer() {
        when (timer.hasDuration()) {
            true -> timer.resume()
            else -> {
                timer.start(sharedPrefs.getTimerStart())
                timer.setFirstEmission(true)
            }
        }
    }

    /**
     * Field names of the fetched JSON object and the key algorithm name.
     */
    companion object {
        private const val KEY_KEY_DATE = "keyDate"
        private const val KEY_SUBLIST = "subList"
        private const val KEY_IS_ALIVE = "isAlive"
        private const val AES = "AES"
        private const val TIMER_INTERVAL = 100L
    }
}
