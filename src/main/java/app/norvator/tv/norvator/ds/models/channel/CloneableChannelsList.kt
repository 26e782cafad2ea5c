package app.norvator.tv.norvator.ds.models.channel

import app.norvator.tv.norvator.model.channel.BouquetChannelModel

/** A cached list of channels that hands out copies, so cached models are never changed. */
class CloneableChannelsList(channels: List<BouquetChannelModel>) {
    val channels: List<BouquetChannelModel> = channels.map { it.mutate() }
}
