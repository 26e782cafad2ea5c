/*
 * Plugs Android's X509TrustManagerExtensions into OkHttp's chain cleaning. buildFor wraps a trust
 * manager only when the extensions accept it. clean asks the extensions to verify the chain for
 * the hostname and returns the chain they produce.
 */
package net.ralmero

import android.net.http.X509TrustManagerExtensions

import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

import okhttp3.internal.tls.CertificateChainCleaner

class AndroidCertificateChainCleaner(
  private val trustManager: X509TrustManager,
  private val x509TrustManagerExtensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {
  @Throws(SSLPeerUnverifiedException::class)
  override fun clean(
    chain: List<Certificate>,
    hostname: String,
  ): List<Certificate> {
    try {
      // checkServerTrusted verifies against the wrapped trust manager and returns the trusted
      // chain, which becomes the cleaned result.
      return x509TrustManagerExtensions
        .checkServerTrusted(
          (chain as List<X509Certificate>).toTypedArray(),
          "RSA",
          hostname,
        )
    } catch (ce: CertificateException) {
      // A verification failure is rethrown as the declared exception type, and initCause keeps the
      // original CertificateException attached.
      val unverified = SSLPeerUnverifiedException(ce.message).apply {
        initCause(ce)
      }
      throw unverified
    }
  }

  /**
   * Equality and hashCode both use the identity of the wrapped trust manager, so two cleaners
   * built for the same instance compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is AndroidCertificateChainCleaner && other.trustManager === this.trustManager
  }

  override fun hashCode(): Int {
    return System.identityHashCode(this.trustManager)
  }

  companion object {
    fun buildFor(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
      var extensions: X509TrustManagerExtensions? = null
      try {
        extensions = X509TrustManagerExtensions(trustManager)
      } catch (iae: IllegalArgumentException) {
        // No extensions for this trust manager, so no cleaner is built.
      }

      return extensions?.let { AndroidCertificateChainCleaner(trustManager, it) }
    }
  }
}
