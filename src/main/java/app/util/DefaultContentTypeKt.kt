/*
 * The property form of DEF_CONTENT_TYPE; each read returns that same constant.
 */
package app.util

import okhttp3.MediaType

val defaultContentType: MediaType get() = DEF_CONTENT_TYPE
