package app.tvapi.auth

import okio.ByteString

internal fun encodeSignature(signature: ByteString) = stripPadding(signature)

/** Encodes the signature and removes the "=" padding. */
private fun stripPadding(signature: ByteString): String {
    // Removes every "=", not only trailing ones, e.g. "abc==" becomes "abc".
    return signature.base64().replace("=", "")
}
