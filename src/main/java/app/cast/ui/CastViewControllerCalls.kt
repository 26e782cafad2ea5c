package app.cast.ui

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import cast.AbstractCastPlayer
import kotlinx.coroutines.flow.Flow
import parsers.TrickplayRestrictions

// The controller's getters under the property names the cast view uses.

val CastViewController.controller: AbstractCastPlayer? get() = getController()

val CastViewController.currentAssetId: String? get() = getCurrentAssetId()

val CastViewController.statusFlow: Flow<TrickplayRestrictions>? get() = getStatusFlow()

val CastViewController.mediaTracksFlow: Flow<ArrayList<ShortMediaTrack>>? get() = getMediaTracksFlow()

/** A zap to another channel by swiping the carousel of pageId. */
internal fun AnalyticsTracker.trackSwipeZap(pageId: String) = trackPageNavigate(pageId)
