package app.download2

import android.util.Log
import com.google.android.exoplayer2.offline.DownloadHelper
import java.io.IOException

class PrepareCallback(
    private val action: (DownloadHelper) -> Unit
) : DownloadHelper.Callback {

    /**
     * The action releases the helper once its work, which goes on after it returns, is done; on
     * error it is released here.
     */
    override fun onPrepared(downloadHelper: DownloadHelper) {
        action(downloadHelper)
    }

    override fun onPrepareError(downloadHelper: DownloadHelper, e: IOException) {
        Log.e("Dtg", "DownloadHelper preparation error")
        e.printStackTrace()
        downloadHelper.release()
    }
}
