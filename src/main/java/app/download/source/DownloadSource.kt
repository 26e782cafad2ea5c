/*
 * Declares one way to obtain optional OkHttp headers for a download.
 */
package app.download.source

import okhttp3.Headers

interface DownloadSource {
    fun getSource(): Headers?
}
