/*
 * Contract for persisting a download id, license id, result bytes and url; every parameter is
 * nullable.
 */
package app.download

interface DownloadEnqueuer {
    suspend fun enqueue(
        downloadId: String?,
        licenseId: String?,
        dbInsertionResult: ByteArray?,
        url: String?
    )
}
