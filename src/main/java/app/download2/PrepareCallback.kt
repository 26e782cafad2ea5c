package app.download2

import android.util.Log
import com.google.android.exoplayer2.offline.DownloadHelper
import java.io.IOException

class PrepareCallback(
    private val action: (DownloadHelper) -> Unit
) : DownloadHelper.Callback {

    /**
     * The helper is released once the action returns, and also on error.
     */
    override fun onPrepared(downloadHelper: DownloadHelper) {
        action(downloadHelper)
        downloadHelper.release()
    }

    override fun onPrepareError(downloadHelper: DownloadHelper, e: IOException) {
        Log.e("Dtg", "DownloadHelper preparation error")
        e.printStackTrace()
        downloadHelper.release()
    }
}
