package app.util

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response

/**
 * Default json content type
 */
val DEF_CONTENT_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
val XML_CONTENT_TYPE: MediaType = "text/xml".toMediaType()

/**
 * Checks if the response has an invalid token error
 */
fun Response.isInvalidTokenResponse(): Boolean {
    // Substring match on the header, so extra parameters after invalid_token still count.
    return header("Www-Authenticate")?.contains("Bearer error=\"invalid_token\"") ?: false
}

/**
 * Checks if the response indicates the box has been removed
 */
fun Response.isBoxRemovedResponse(): Boolean {
    return try {
        // Requires this exact body text; any whitespace or field difference, or a read failure,
        // gives false.
        body?.string() == "{\"Message\":\"Box removed from user\"}"
    } catch (e: Exception) {
        false
    }
}

/**
 * Retrieving bearer token value from headers
 */
fun Headers.extractBearerToken(): String? {
    return get("Authorization")?.replace("Bearer", "")?.trim()
}
