/*
 * OkHttp socket adapter for Bouncy Castle JSSE sockets. It applies to BCSSLSocket instances,
 * writes ALPN protocol names into the socket's parameters and reads back the negotiated protocol.
 * FACTORY lets a SocketAdapterFactory create an adapter for each matching socket.
 */
package net.ralmero

import javax.net.ssl.SSLSocket

import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform

import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun isSupported(): Boolean = BouncyCastlePlatform.b()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Callers must pass only sockets that matchesSocket accepts, because any other socket type
        // fails this cast.
        val bcSslSocket: BCSSLSocket = sslSocket as BCSSLSocket
        return bcSslSocket.applicationProtocol.takeUnless { it.isNullOrEmpty() }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        if (matchesSocket(sslSocket)) {
            val bcSslSocket: BCSSLSocket = sslSocket as BCSSLSocket
            // The parameters object is read, given the new protocol list and written back through
            // the setter, so the socket receives the change.
            bcSslSocket.parameters.let {
                it.setApplicationProtocols(Platform.alpnProtocolNames(protocols).toTypedArray())
                bcSslSocket.parameters = it
            }
        }
    }

    companion object {
        val FACTORY: SocketAdapterFactory.Factory = object : SocketAdapterFactory.Factory {
            // Matching needs both the check used by isSupported and a BCSSLSocket, so the factory
            // never hands out an adapter for another socket type.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                return BouncyCastlePlatform.b() && sslSocket is BCSSLSocket
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
        }
    }
}
