package app.util

import he.Headers
import he.MediaType
import he.Response

/**
 * Default json content type
 */
val DEF_CONTENT_TYPE: MediaType = MediaType.MediaTypeFactory.parse("application/json; charset=UTF-8")
val XML_CONTENT_TYPE: MediaType = MediaType.MediaTypeFactory.parse("text/xml")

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
        body()?.string() == "{\"Message\":\"Box removed from user\"}"
    } catch (e: Exception) {
        false
    }
}

/**
 * Retrieving bearer token value from headers
 */
fun Headers.extractBearerToken(): String? {
    return get("Authorization")?.replace("Bearer", "")
}
