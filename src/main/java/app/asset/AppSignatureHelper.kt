package app.asset

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * The app hash the SMS retriever matches verification messages with: the first 11 characters of
 * the Base64 SHA-256 of the package name and the signing certificate.
 */
class AppSignatureHelper(private val context: Context) {

    @Suppress("DEPRECATION")
    fun getAppHash(): String {
        val packageName = context.packageName
        val signatures = context.packageManager
            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: return ""
        val signature = signatures.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update("$packageName ${signature.toCharsString()}".toByteArray(StandardCharsets.UTF_8))
        val hash = digest.digest().copyOfRange(0, 9)
        return Base64.encodeToString(hash, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
