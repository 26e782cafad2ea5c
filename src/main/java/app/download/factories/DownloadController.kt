/*
 * Turns a download request for an asset into either a started download or a message for the user.
 * download runs the transaction for the asset id and branches on its result type. Success passes
 * the media URL, asset and quality to the coordinator, and either error type is emitted on the
 * notification flow. persistDownload stores an already built item through the same coordinator.
 */
package app.download.factories

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.download2.DownloadCoordinator
import app.download.transaction.DownloadTransaction
import download.togo.bridge.StringStateFlow
import tv.norvator.download_to_go.exoplayer.model.AssetDaoData as AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadItem

/**
 * application service for controlling download
 */
class DownloadController(
    private val downloadCoordinator: DownloadCoordinator,
    private val downloadTransaction: DownloadTransaction,
    private val downloadNotificationEvent: StringStateFlow
) {

    private suspend fun showMessage(message: String) {
        downloadNotificationEvent.emit(message)
    }

    private fun startDownload(mediaUrl: MediaUrl, asset: AssetData2, quality: Int) {
        downloadCoordinator.startDownload(asset, mediaUrl, quality)
    }

    suspend fun download(asset: AssetData2, quality: Int) {
        val result = downloadTransaction.execute(asset.assetId)

        when (result) {
            is SuccessResult -> {
                // The data is cast to MediaUrl, so a success carrying any other type throws here
                // and no download starts.
                startDownload(result.data as MediaUrl, asset, quality)
            }

            is ErrorResult -> showMessage("Something went wrong")

            is NorvatorErrorResult -> {
                // A null label falls back to the raw error message.
                showMessage(result.error.label ?: result.error.message)
            }
        }
    }

    suspend fun persistDownload(download: DownloadItem) {
        downloadCoordinator.insertDownload(download)
    }
}
