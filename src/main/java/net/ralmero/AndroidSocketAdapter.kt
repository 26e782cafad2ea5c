/*
 * OkHttp socket adapter for Android API 29 and up that uses android.net.ssl.SSLSockets.
 * newInstanceIfSupported returns an adapter only when isSupported holds. configureTlsExtensions
 * sets session tickets and ALPN names before the handshake, and getSelectedProtocol reads the
 * negotiated protocol afterward.
 */
package net.ralmero

import android.net.ssl.SSLSockets
import android.os.Build

import java.io.IOException

import javax.net.ssl.SSLSocket

import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

import okhttp3.internal.platform.Platform

internal class AndroidSocketAdapter() : SocketAdapter {
  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    return SSLSockets.isSupportedSocket(sslSocket)
  }

  override fun isSupported(): Boolean =
    Companion.isSupported

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    // An empty string means no protocol was negotiated, so it is mapped to null just like a
    // missing value.
    return sslSocket.applicationProtocol.takeUnless { it.isNullOrEmpty() }
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)
      sslSocket.setSSLParameters(
        sslSocket.sslParameters.apply {
          applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        },
      )
    } catch (iae: IllegalArgumentException) {
      // IllegalArgumentException from the socket calls is wrapped, so callers only ever see an
      // IOException from this method.
      throw IOException("Android internal error", iae)
    }
  }

  companion object {
    fun newInstanceIfSupported(): SocketAdapter? {
      return if (isSupported) AndroidSocketAdapter() else null
    }

    val isSupported: Boolean
      get() = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
  }
}
