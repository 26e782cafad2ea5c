/*
 * Describes one tab: a title plus an optional collection row or live channel list. filter defaults
 * to returning the channels unchanged.
 */
package app.tabs

import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState

data class TabModel(
        val title: String,
        val collectionRow: CollectionRow? = null,
        val channels: MutableLiveData<ViewState<List<BouquetChannelModel>>>? = null,
        val filter: (List<BouquetChannelModel>) -> List<BouquetChannelModel> = { ch -> ch }
)
