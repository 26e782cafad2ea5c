package app.tvapi.auth

import okio.ByteString as i_2

internal fun encodeSignature(signature: i_2) = stripPadding(signature)

/** Encodes the signature and removes the "=" padding. */
private fun stripPadding(signature: i_2): String {
    // Removes every "=", not only trailing ones, e.g. "abc==" becomes "abc".
    return signature.base64().replace("=", "")
}
