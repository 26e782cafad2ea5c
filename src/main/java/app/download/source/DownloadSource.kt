package app.download.source

import headers.Headers

/**
 * Callers must handle getSource returning null.
 */
interface DownloadSource {
    fun getSource(): Headers?
}
