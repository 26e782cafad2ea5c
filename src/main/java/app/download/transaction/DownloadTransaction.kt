package app.download.transaction

import app.base.ui.ResultMapper
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result
import download.DownloadApi
import media.MediaParametersFactory

/** Asks the TV API for the stream of an asset to download. */
interface DownloadTransaction {
    suspend fun execute(assetId: String): Result<MediaUrl>

    /** The same request, as the licence renewal names it. */
    suspend fun fetchMediaUrl(assetId: String): Result<MediaUrl> = execute(assetId)
}

/** Sends the player's media parameters with the download request; failures come back as results. */
class MediaDownloaderImpl(
    private val downloadApi: DownloadApi,
    private val mediaParametersFactory: MediaParametersFactory
) : DownloadTransaction {

    override suspend fun execute(assetId: String): Result<MediaUrl> = ResultMapper.safeCall {
        downloadApi.requestDownload(assetId, mediaParametersFactory.createMediaParametersRequest())
    }
}
