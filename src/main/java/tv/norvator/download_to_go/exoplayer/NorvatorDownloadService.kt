/*
 * Runs the ExoPlayer foreground download service, and each notification refresh also publishes
 * per-download progress and starts a storage check. When space runs short, that check stops
 * downloads and raises a full-storage flag. The lateinit collaborators must be set before
 * super.onCreate, because the base onCreate can call getDownloadManager, which reads them. The
 * manager comes from the coordinator, gets a listener and runs one download at a time. Coroutines
 * launched on scope are cancelled when the service is destroyed.
 */
package tv.norvator.download_to_go.exoplayer

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import download.togo.bridge.BooleanStateFlow
import download.togo.bridge.DownloadComponentAttacher
import download.togo.bridge.DownloadServiceHost
import download.togo.bridge.MapStateFlow
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.Util
import constants.NotificationConstants
import app.download2.DownloadCoordinator
import app.download2.DownloadListener
import app.download.factories.DownloadServiceController
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class NorvatorDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID, DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    "dtg", NotificationConstants.CHANNEL_DOWNLOADS_ID, 0
){

    lateinit var downloadToGoRepository: DownloadCoordinator

    lateinit var notificationResourcesProvider: DownloadServiceHost

    lateinit var downloadProgressEvent: MapStateFlow

    lateinit var scope: CoroutineScope

    lateinit var pauseDownloadUseCase: DownloadServiceController

    lateinit var downloadFullStorageEvent: BooleanStateFlow

    /**
     * True means no storage check is running. It is false while one runs, so concurrent IO
     * coroutines do not stop downloads twice.
     */
    @Volatile
    private var storageCheckLock = true

    /**
     * Tests and clears the flag under the service monitor in one step, returning true only to the
     * single caller that found it set.
     */
    private fun acquireStorageCheckLock(): Boolean = synchronized(this) {
        if (storageCheckLock) {
            storageCheckLock = false
            true
        } else {
            false
        }
    }

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID = 11
        private const val JOB_ID = 11
        private const val MAX_PARALLEL_DOWNLOADS = 1
    }

        /**
     * Downloads progress
     */
    private fun reportProgress(downloads: List<Download>) {
        // Keys are request ids and values are percentDownloaded truncated to Int, so 42.9 becomes
        // 42.
        val downloadsProgressMap = HashMap<String, Int>()
        downloads.forEach { download ->
             downloadsProgressMap[download.request.id] = download.percentDownloaded.toInt()
        }
        scope.launch {
            downloadProgressEvent.emit(downloadsProgressMap)
        }
        // Storage is rechecked on every progress report, and a progress report happens at each
        // foreground notification refresh.
        updateStorageState(downloads)
    }

    /**
     * Notification title
     */
    private fun getDownloadsTitle(downloads: List<Download>): String {
        val title = StringBuilder()
        downloads.forEach {
            // A separator is added only once the builder holds non-blank text. For request data
            // "", "B", "C" the title is "B, C", with no leading comma.
            if (title.isNotBlank()) {
                title.append(", ")
            }
            title.append(Util.fromUtf8Bytes(it.request.data))
        }
        return title.toString()
    }

    /**
     * Notification intent
     */
    private fun getNotificationIntent(context: Context, downloads: List<Download>): PendingIntent? {
        // Only the first download decides the intent, and an empty list yields null.
        val mainDownload = downloads.firstOrNull()
        return mainDownload?.let { download ->
            notificationResourcesProvider.createPendingIntent(context,  download.request.id)
        }
    }

    /**
     * Checking device storage
     */
    private fun updateStorageState(downloads: List<Download>) {
        // Return if any download is being removed
        downloads.firstOrNull {it.state == Download.STATE_REMOVING}?.let { return }
        // Check if further download is possible
        scope.launch(Dispatchers.IO) {
            // Storage is tested before the lock, so the lock is taken only when space is short. A
            // coroutine that arrives while another check holds the lock skips the stop entirely.
            if(!downloadToGoRepository.hasEnoughStorage() && acquireStorageCheckLock()) {
                pauseDownloadUseCase.stopDownloads()
                // The downloads list is the snapshot taken before stopDownloads. The flag is
                // emitted only when it is not already true, so repeated refreshes do not re-emit
                // it.
                if(downloads.any { it.state == Download.STATE_STOPPED } &&
                    !downloadFullStorageEvent.value) {
                    downloadFullStorageEvent.emitBoolean(true)
                }
                // Reopens the flag so a later refresh can check storage again.
                storageCheckLock = true
            }
        }
    }

    /* Setup custom exo-player download manager */
    override fun getDownloadManager(): DownloadManager {
        val downloadManager =  downloadToGoRepository.downloadManager
        // A new DownloadListener is added each time this method runs.
        downloadManager.addListener(
            DownloadListener(
                applicationContext,
                downloadToGoRepository,
                notificationResourcesProvider
            )
        )
        downloadManager.maxParallelDownloads = MAX_PARALLEL_DOWNLOADS
        return downloadManager
    }

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        reportProgress(downloads)
        return downloadToGoRepository.notificationHelper.buildProgressNotification(
            this,
            notificationResourcesProvider.getNotificationIcon(),
            getNotificationIntent(this, downloads),
            getDownloadsTitle(downloads),
            downloads,
            notMetRequirements
        )
    }

    override fun getScheduler(): Scheduler {
        // JOB_ID identifies the platform job that PlatformScheduler uses to start the service
        // again once download requirements are met.
        return  PlatformScheduler(this, JOB_ID)
    }

    override fun onCreate() {
        DownloadComponentAttacher
            .attachDownloadService(applicationContext, this)
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled after super.onDestroy, so pending coroutines such as a storage check end
        // together with the service.
        scope.cancel()
    }
}
