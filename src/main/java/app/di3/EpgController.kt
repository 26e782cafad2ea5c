package app.di3

import android.util.Log
import app.asset.labels.AssetLabelDecorator
import app.device.TvApiService
import app.di.network.NotifyClient
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.mapper.EpgScheduleResponseMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.util.loadChannelPrograms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Publishes channel lists to listeners; the first listener added starts the EPG notification
 * subscription.
 */
class EpgController(
    private val tvApiTransaction: TvApiService,
    private val bouquetController: BouquetChannelRepository,
    private val messageQueue: NotifyClient,
    private val dataMapper: AssetLabelDecorator,
    private val scope: CoroutineScope
) : ListenerRegistry<List<BouquetChannelModel>>() {

    companion object {
        /**
         * Upper bound on channel ids per schedule request; 65 ids give three requests of 30, 30
         * and 5.
         */
        private const val SCHEDULE_REQUEST_MAX_IDS = 30
        private val TAG = "MsqEpgNotify"
    }

    override fun onFirstListener() {
        // Collection runs in scope; an error from the flow is printed and ends this collection.
        messageQueue.observeNotifications(NotifySource.EPG).onEach(::onNotifyEvent)
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    /**
     * Loads all available channels from cached [BouquetChannelRepository] and then loads all programs
     * for each channel. After successful finish, all [BouquetChannelModel] in list are processed.
     * @param maxCount Maximum count of channels to load from cache.
     * @param range [TimeRange] range for which program schedule should be fetched.
     * @return List of [BouquetChannelModel] which have preprocessed programs.
     */
    suspend fun loadChannelSchedules(
        maxCount: Int = Int.MAX_VALUE,
        range: TimeRange = TimeRange.liveTvRange
    ): List<BouquetChannelModel> =
        fetchSchedules(bouquetController.loadAvailableChannels(), maxCount, range)

    /**
     * Loads all channels from cached [BouquetChannelRepository].
     * @param maxCount Maximum count of channels to load from cache
     * @param range [TimeRange] range for which program schedule should be fetched
     * @return List of [BouquetChannelModel] which have preprocessed programs
     */
    suspend fun loadAllSchedules(maxCount: Int, range: TimeRange): List<BouquetChannelModel> =
        fetchSchedules(bouquetController.getBouquetChannels(), maxCount, range)

    /**
     * Loads all programs for list of channels.
     * @param channels List of [BouquetChannelModel] for which program schedules should be fetched.
     * @param maxCount Maximum count of channels to load from [channels] list
     * @param range [TimeRange] range for which program schedule should be fetched
     * @return List of [BouquetChannelModel] which have preprocessed programs
     */
    suspend fun fetchSchedules(
        channels: List<BouquetChannelModel>,
        maxCount: Int = Int.MAX_VALUE,
        range: TimeRange = TimeRange.liveTvRange
    ): List<BouquetChannelModel> {
        val schedulesGroupResults = ArrayList<EpgScheduleResponse>()
        // Ids keep the order of the channels they come from.
        val idsGroup: List<String> = buildIdBatches(channels, maxCount)
        //fetch schedules for each group of channels
        for (ids in idsGroup) {
            // Batches are requested one after another; a batch whose getData() is null is left out
            // of the results.
            tvApiTransaction.getEpgSchedule(ids, range).getData()?.also {
                schedulesGroupResults += it
            }
        }
        //map schedules to fetched channels
        val scheduleById = EpgScheduleResponseMapper.map(channels, schedulesGroupResults)
        //enrich channels with schedule
        return channels.map {
            loadChannelPrograms(
                channelModel = it,
                scheduleById = scheduleById,
                range = range,
                labelDecorator = dataMapper
            )
        }
    }

    /**
     * Builds list of comma separated ids for schedule request.
     * For unspecified [maxCount] and a [SCHEDULE_REQUEST_MAX_IDS] of 3, result can look like following:
     *    input -> [1,2,3]
     *    output -> ["1,2,3"]
     *  For the next input
     *    input -> [1,2,3,4,5]
     *    output -> ["1,2,3", "4,5"]
     *  And so on for bigger input lists
     *
     */
    @Synchronized
    private fun buildIdBatches(list: List<BouquetChannelModel>, maxCount: Int): List<String> {
        val idsGroup = ArrayList<String>()
        val ids = ArrayList<String>()
        val buffer = StringBuilder()
        // A negative maxCount never matches the size, so all channels are taken
        for (channel in ArrayList(list)) {
            // A maxCount of zero leaves ids empty, so no request is made and the result is empty.
            if (ids.size == maxCount) break
            ids += channel.channelAsset.id
        }
        ids.forEachIndexed { index, id ->
            buffer.append(id).append(",")
            // A batch closes after every 30th id or at the last id; with 65 ids that happens at
            // indexes 29, 59 and 64.
            if ((index + 1) % SCHEDULE_REQUEST_MAX_IDS == 0 || ids.size - 1 == index) {
                if (buffer.isNotEmpty()) {
                    // Drops the trailing comma, so "1,2,3," becomes "1,2,3".
                    idsGroup += buffer.removeRange(buffer.length - 1, buffer.length).toString()
                    buffer.clear()
                }
            }
        }
        return idsGroup
    }

    /**
     * Invalidate loaded [BouquetChannelModel.programs] for all channels specified in [NotifyResponse.assets]
     * @param notifyResponse [NotifyResponse] containing assets whose schedules should be invalidated.
     */
    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        Log.d(TAG, "messageData: $notifyResponse")
        // A notification without assets changes nothing.
        var assets = notifyResponse.assets?.map { it.id }
            ?: return
        bouquetController.getCurrentBouquet().forEach {
            // Programs are cleared in place on the models held by getCurrentBouquet; no listener
            // is called here.
            if (assets.contains(it.channelAsset.id)) it.programs.clear()
        }
    }
}
