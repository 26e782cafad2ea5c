package app.prefs

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The channel of the asset: the channel itself, or the channel the asset airs on. */
val ShortAsset.channelIdOf: String? get() = resolveChannelId()
