package app.programs

import app.di3.EpgController
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the programmes of a channel list group by group ([GROUP_SIZE] channels), as the user
 * reaches them: asking for the group of an index loads it once; [onLoaded] gets the channels of
 * each loaded group with their programmes.
 */
class GroupProgramLoader(
    private val epgController: EpgController,
    private val scope: CoroutineScope,
    private val onLoaded: (List<BouquetChannelModel>) -> Unit
) {
    private val requestedGroups = HashSet<Int>()

    /** Forgets the loaded groups, e.g. when the channel list is loaded again. */
    fun reset() {
        requestedGroups.clear()
    }

    fun loadPrograms(index: Int, channels: List<BouquetChannelModel>) {
        val group = index / GROUP_SIZE
        if (index < 0 || index >= channels.size || !requestedGroups.add(group)) return
        val groupChannels = channels.subList(group * GROUP_SIZE, minOf(channels.size, (group + 1) * GROUP_SIZE))
        scope.launch { onLoaded(epgController.fetchSchedules(groupChannels)) }
    }

    private companion object {
        const val GROUP_SIZE = 6
    }
}
