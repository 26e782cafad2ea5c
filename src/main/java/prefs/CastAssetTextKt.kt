package prefs

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import com.google.gson.Gson

/** The title of the asset's channel (the channel's own title for a channel); empty without one. */
fun ShortAsset.getChannelTitleOf(): String = when (this) {
    is ShortChannel -> title
    is ShortAssetWithChannel -> channelTitle.orEmpty()
    else -> ""
}

/** The asset as JSON, as analytics targets carry it. */
fun ShortAsset.toJson2(): String = Gson().toJson(this)
