package app.image2

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads remote files into the app's cache directory, for [ImageLoader]. */
class FileDownloader(private val context: Context) {

    /** The local path of the downloaded file, or null when all [retryCount] attempts failed. */
    fun downloadFile(url: String, retryCount: Int): String? {
        repeat(maxOf(1, retryCount)) {
            try {
                val file = File.createTempFile("download", null, context.cacheDir)
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    try {
                        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: IOException) {
                    file.delete()
                    throw e
                }
                return file.absolutePath
            } catch (e: IOException) {
                // retried
            }
        }
        return null
    }

    fun deleteFile(path: String) {
        File(path).delete()
    }
}
