/*
 * Converts raw short-asset responses from the TV API into typed ShortAsset models, one subclass
 * per AssetType. mapShortAsset reads the response's type and fills the matching model, replacing
 * missing optional params with neutral defaults such as empty strings, 0, -1 or false. It hands
 * images, overlays and deals to the separate image, overlay and deal mappers. map runs
 * mapShortAsset over a whole AssetListResponse, turns NullPointerException and
 * JsonParsingException failures into InvalidAsset placeholders, and then removes those
 * placeholders. Channels also map their now and next entries through the same function.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.InvalidAsset
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortCatchup
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.tvapi.timeInMillis

/**
 * Stateless singleton, so both functions can be called from anywhere without setup and in any
 * order.
 */
object AssetsMapper {

    /**
     * Builds a model purely from the response's type field and params, with no validation beyond
     * the defaults below. A missing title always becomes an empty string, and missing deals become
     * an empty list before AssetDealMapper sees them. An unrecognised type yields InvalidAsset
     * rather than an exception. Exceptions raised while reading fields are not caught here; only
     * map handles them.
     */
    fun mapShortAsset(shortAssetResponse: ShortAssetResponse): ShortAsset =
        when (shortAssetResponse.type) {
            // now and next are mapped by calling this function recursively, so an exception inside
            // a nested entry fails the whole channel. A nested entry of an unrecognised type is
            // kept as an InvalidAsset, because map filters only the top-level list. A channel with
            // no replayDelay or replayExpiry gets -1 for each, while a missing lcn gets 0. The
            // restart flag is stored as returnChannel.
            AssetType.CHANNEL -> ShortChannel(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                images = AssetImageMapper.map(shortAssetResponse.images),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                lcn = shortAssetResponse.params.lcn ?: 0,
                replayDelay = shortAssetResponse.params.replayDelay ?: -1,
                replayExpiry = shortAssetResponse.params.replayExpiry ?: -1,
                pinProtected = shortAssetResponse.params.pinProtected,
                now = shortAssetResponse.params.now?.let(::mapShortAsset),
                next = shortAssetResponse.params.next?.let(::mapShortAsset),
                npvr = shortAssetResponse.params.npvr ?: false,
                returnChannel = shortAssetResponse.params.restart ?: false
            )

            // start and end pass through timeInMillis, and a missing value becomes 0, so a
            // programme sent without times has start == end == 0. The npvr flag becomes recordable
            // and restart becomes startedOver. Missing channelId becomes an empty string, and
            // genres and formats are each rebuilt as AssetInfo from their title and label.
            AssetType.EPG -> ShortEpg(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                seriesId = shortAssetResponse.params.seriesId,
                seasonId = shortAssetResponse.params.seriesSeason,
                episodeNumber = shortAssetResponse.params.seriesEpisode,
                start = shortAssetResponse.params.start?.timeInMillis() ?: 0,
                end = shortAssetResponse.params.end?.timeInMillis() ?: 0,
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                formats = shortAssetResponse.params.formats?.map { AssetInfo(it.title, it.label) },
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                channelId = shortAssetResponse.params.channelId ?: "",
                age = shortAssetResponse.params.age ?: 0,
                startedOver = shortAssetResponse.params.restart ?: false,
                replay = shortAssetResponse.params.replay ?: false,
                recordable = shortAssetResponse.params.npvr ?: false,
                highlighted = shortAssetResponse.params.isHighlighted ?: false,
                live = shortAssetResponse.params.isLive ?: false,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false
            )

            // Same field handling as EPG, but without start/end times, series ids, episode numbers
            // or the replay, restart and npvr flags.
            AssetType.EPG_SERIES -> ShortSeriesEpg(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                formats = shortAssetResponse.params.formats?.map { AssetInfo(it.title, it.label) },
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                channelId = shortAssetResponse.params.channelId ?: "",
                age = shortAssetResponse.params.age ?: 0,
                highlighted = shortAssetResponse.params.isHighlighted ?: false,
                live = shortAssetResponse.params.isLive ?: false,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false
            )

            // activationPeriod is stored as watchPeriod and rentalPeriod as rentPeriod, each
            // defaulting to 0 when absent. Every absent is* flag, such as isPromo or isLastChance,
            // maps to false under the name without the "is" prefix. trailer and owner are passed
            // through unchanged, including null.
            AssetType.VOD -> ShortVod(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                duration = shortAssetResponse.params.duration ?: 0,
                age = shortAssetResponse.params.age ?: 0,
                year = shortAssetResponse.params.year ?: 0,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
                trailer = shortAssetResponse.params.trailer,
                owner = shortAssetResponse.params.owner,
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                watchPeriod = shortAssetResponse.params.activationPeriod ?: 0,
                rentPeriod = shortAssetResponse.params.rentalPeriod ?: 0,
                seriesId = shortAssetResponse.params.seriesId,
                seasonId = shortAssetResponse.params.seriesSeason,
                episodeNumber = shortAssetResponse.params.seriesEpisode,
                sportEvent = shortAssetResponse.params.sportEvent ?: false,
                promo = shortAssetResponse.params.isPromo ?: false,
                newlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
                newEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
                lastChance = shortAssetResponse.params.isLastChance ?: false
            )

            // Mirrors VOD but drops duration, trailer, the rental and watch periods, and the
            // series, season and episode ids.
            AssetType.VOD_SERIES -> ShortSeriesVod(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                age = shortAssetResponse.params.age ?: 0,
                year = shortAssetResponse.params.year ?: 0,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
                owner = shortAssetResponse.params.owner,
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                sportEvent = shortAssetResponse.params.sportEvent ?: false,
                promo = shortAssetResponse.params.isPromo ?: false,
                newlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
                newEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
                lastChance = shortAssetResponse.params.isLastChance ?: false
            )

            // Combines EPG-style start/end timestamps, with 0 for a missing value, with VOD-style
            // duration, trailer and promo flags. It carries no channelId and no formats.
            AssetType.CATCHUP -> ShortCatchup(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                start = shortAssetResponse.params.start?.timeInMillis() ?: 0,
                end = shortAssetResponse.params.end?.timeInMillis() ?: 0,
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                duration = shortAssetResponse.params.duration ?: 0,
                age = shortAssetResponse.params.age ?: 0,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
                trailer = shortAssetResponse.params.trailer,
                seriesId = shortAssetResponse.params.seriesId,
                seasonId = shortAssetResponse.params.seriesSeason,
                episodeNumber = shortAssetResponse.params.seriesEpisode,
                promo = shortAssetResponse.params.isPromo ?: false,
                newlyAdded = shortAssetResponse.params.isNewlyAdded ?: false,
                newEpisodes = shortAssetResponse.params.isNewEpisodes ?: false,
                lastChance = shortAssetResponse.params.isLastChance ?: false
            )

            // Unlike EPG, channelId is passed through without an empty-string default, so it can
            // stay null here. recordedId defaults to an empty string. start and end use the same
            // timeInMillis-or-0 rule as EPG.
            AssetType.PVR -> ShortPvr(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                start = shortAssetResponse.params.start?.timeInMillis() ?: 0,
                end = shortAssetResponse.params.end?.timeInMillis() ?: 0,
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                formats = shortAssetResponse.params.formats?.map { AssetInfo(it.title, it.label) },
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                channelId = shortAssetResponse.params.channelId,
                recordedId = shortAssetResponse.params.recordedId ?: "",
                age = shortAssetResponse.params.age ?: 0,
                seriesId = shortAssetResponse.params.seriesId,
                seasonId = shortAssetResponse.params.seriesSeason,
                episodeNumber = shortAssetResponse.params.seriesEpisode,
            )

            // Series form of PVR: the same channelId and recordedId handling, but with no times
            // and no series, season or episode fields.
            AssetType.PVR_SERIES -> ShortSeriesPvr(
                id = shortAssetResponse.id,
                assetTitle = shortAssetResponse.title ?: "",
                label = shortAssetResponse.label,
                desc = shortAssetResponse.desc,
                images = AssetImageMapper.map(shortAssetResponse.images),
                overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                downloadAvailable = shortAssetResponse.params.downloadAvailable ?: false,
                deals = AssetDealMapper.map(shortAssetResponse.deals ?: emptyList()),
                genres = shortAssetResponse.params.genres?.map { AssetInfo(it.title, it.label) },
                formats = shortAssetResponse.params.formats?.map { AssetInfo(it.title, it.label) },
                ratingCategories = shortAssetResponse.params.ratingCategories,
                people = shortAssetResponse.params.credits,
                qualities = shortAssetResponse.params.qualities,
                channelId = shortAssetResponse.params.channelId,
                recordedId = shortAssetResponse.params.recordedId ?: "",
                age = shortAssetResponse.params.age ?: 0
            )


            // Navigation entries carry component, source, assetsParams and the params title and
            // internalTitle unchanged, next to the top-level title stored as assetTitle. They get
            // no deals, and pinProtected is passed through without a default.
            AssetType.NAV ->
                ShortNav(
                    id = shortAssetResponse.id,
                    assetTitle = shortAssetResponse.title ?: "",
                    images = AssetImageMapper.map(shortAssetResponse.images),
                    overlays = AssetOverlayMapper.map(shortAssetResponse.overlays),
                    component = shortAssetResponse.params.component,
                    source = shortAssetResponse.params.source,
                    label = shortAssetResponse.label,
                    title = shortAssetResponse.params.title,
                    assetsParams = shortAssetResponse.params.assetsParams,
                    internalTitle = shortAssetResponse.params.internalTitle,
                    pinProtected = shortAssetResponse.params.pinProtected
                )

            else -> {
                // Any AssetType not listed above lands here. The placeholder lets map drop the
                // entry instead of failing the whole list.
                InvalidAsset()
            }
        }


    /**
     * Maps each asset in order, then removes every InvalidAsset, so the result can be shorter than
     * source.assets but keeps the relative order of the survivors. For example, three responses
     * where the second has an unknown type, or hits a null during mapping, return a list of two
     * assets. An empty input returns an empty list.
     */
    fun map(source: AssetListResponse): List<ShortAsset> {
        return source.assets.map {
            // Each element is wrapped separately, so one bad asset does not stop the assets that
            // follow it from being mapped.
            try {
                mapShortAsset(it)
            } catch (e: Throwable) {
                // Only null-pointer and JsonParsingException failures are turned into
                // InvalidAsset. The catch takes Throwable only so the type can be checked here.
                when (e) {
                    // Assets that fail to map are dropped by the filter below
                    is NullPointerException,
                    is JsonParsingException,
                    is KotlinNullPointerException -> {
                        InvalidAsset()
                    }

                    else -> {
                        // Any other failure, for example an Error or an unexpected runtime
                        // exception, propagates out of map and no partial list is returned.
                        throw e
                    }
                }
            }
        }.filter { it !is InvalidAsset }
    }
}
