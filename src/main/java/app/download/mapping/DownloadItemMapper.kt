/*
 * Converts between the stored download rows and the player-side DownloadItem model. On read, each
 * row joined with its subtitles becomes a DownloadItem, with the flat asset columns regrouped into
 * AssetData2 and the subtitles turned into tracks. On write, a DownloadItem is flattened into one
 * DownloadsEntity keyed for the current user; its tracks are not written by this mapping. State
 * crosses the boundary as an integer, read back through DownloadState.fromState.
 */
package app.download.mapping

import app.download.db.DownloadsEntity as DownloadEntity
import app.download.db.DownloadWithSubtitlesEntity as DownloadWithSubtitles
import download.togo.bridge.UserDownloadKeys
import tv.norvator.download_to_go.exoplayer.model.AssetDaoData as AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * Maps row by row, keeping the input order; an empty list gives an empty list.
 */
internal fun List<DownloadWithSubtitles>.toDownloadItems() = map(DownloadWithSubtitles::toDownloadItem)

/**
 * The row key comes from appendUserId(id) while the plain id is kept separately. A null user id is
 * stored as an empty string. State is stored as its ordinal, so the order of DownloadState's
 * constants is part of the stored format.
 */
internal fun DownloadItem.toEntity(downloadIdProvider: UserDownloadKeys) = DownloadEntity(
        downloadId = downloadIdProvider.appendUserId(id),
        id = id,
        userId = downloadIdProvider.getUserId().orEmpty(),
        assetId = asset.assetId,
        assetTitle = asset.title,
        episodeTitle = asset.episodeTitle,
        state = state.ordinal,
        licenceUrl = licenceUrl,
        keySet = keySet,
        seriesId = asset.seriesId,
        isSeriesAsset = asset.isSeriesAsset,
        bytesDownloaded = bytesDownloaded,
        duration = asset.duration,
        marker = marker,
        seasonEpisodeInfo = asset.seasonEpisodeInfo,
        genres = asset.genres,
        formats = asset.formats,
        seriesSeason = asset.seriesSeason,
        seriesEpisode = asset.seriesEpisode,
        age = asset.age,
        type = asset.type,
        quality = quality,
        ratingCategories = asset.ratingCategories,
        expirationTimestamp = expirationTimestamp,
        image = asset.image,
        seriesImage = asset.seriesImage
)

/**
 * A stored state that fromState does not recognise yields UNKNOWN instead of failing. The userId
 * and downloadId columns are not carried into the item.
 */
internal fun DownloadWithSubtitles.toDownloadItem() = DownloadItem(
        id = download.id,
        state = DownloadState.fromState(download.state) ?: DownloadState.UNKNOWN,
        licenceUrl = download.licenceUrl,
        keySet = download.keySet,
        asset = AssetData2(
                assetId = download.assetId,
                title = download.assetTitle,
                episodeTitle = download.episodeTitle,
                seriesId = download.seriesId,
                isSeriesAsset = download.isSeriesAsset,
                image = download.image,
                seriesImage = download.seriesImage,
                duration = download.duration,
                seasonEpisodeInfo = download.seasonEpisodeInfo,
                genres = download.genres,
                formats = download.formats,
                seriesSeason = download.seriesSeason,
                seriesEpisode = download.seriesEpisode,
                age = download.age,
                ratingCategories = download.ratingCategories,
                type = download.type
        ),
        bytesDownloaded = download.bytesDownloaded,
        marker = download.marker,
        expirationTimestamp = download.expirationTimestamp,
        quality = download.quality,
        tracks = subtitles.toTracks()
)
