package app.di.crypto

import android.util.Base64
import app.norvator.tv.norvator.model.extensions.urlSafeAsNormal
import java.nio.charset.Charset
import javax.crypto.Cipher
import okio.ByteString as ClientCredentials
import okio.ByteString.Companion.encode

/**
 * Cipher and encryption provider module.
 *
 * Contains AES cipher, credentials, and UTF-8 charset configuration.
 */
class CipherHelper {
    /**
     * AES cipher with CBC mode and PKCS7 padding.
     */
    fun createCipher(): Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

    /**
     * UTF-8 charset for string encoding/decoding.
     */
    fun createUtf8Charset(): Charset = Charset.forName("UTF-8")

    /**
     * Client credentials built from the client secret.
     */
    fun createCredentials(charset: Charset): ClientCredentials {
        val clientSecretUrlSafe = "dGXeHDJBG3VfqJSeCDRBSENtHIB-JgVP"
        // Convert URL-safe Base64 to standard Base64 before decoding
        val clientSecret = clientSecretUrlSafe
            .urlSafeAsNormal
        // Base64.DEFAULT uses the standard alphabet, so the URL-safe form is converted first.
        val secretBytes = Base64.decode(clientSecret, Base64.DEFAULT)
        // decodeToString always reads the bytes as UTF-8; the charset parameter only goes to
        // ClientCredentials.
        val secret = secretBytes.decodeToString()
        return secret.encode(charset)
    }

    /**
     * Client ID.
     */
    fun getClientId(): String = "android.YOUR_CLIENT_ID"
}
