/*
 * Holds the fields of an HTTP error body as UHttpError reads them with Gson.
 */
package app.norvator.tv.norvator.ds.models.stats.errors

data class ErrorParser(
    val Message: String,
    val code: Int?,
    val label: String?,
    val userCode: String?
)
