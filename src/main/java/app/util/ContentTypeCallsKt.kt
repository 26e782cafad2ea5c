/*
 * Getter functions that return the shared default and XML MediaType constants.
 */
package app.util

import okhttp3.MediaType

fun getDefaultContentType(): MediaType = DEF_CONTENT_TYPE

fun getXmlContentType(): MediaType = XML_CONTENT_TYPE
