package app.norvator.tv.norvator.player.ui.offline

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.player.PlayerStartingPoint

/**
 * A player event of a downloaded asset: the event type, where it was started, by what, and the
 * asset (its genres go in as the product).
 */
internal fun AnalyticsTracker.playerEvent(
    type: String,
    location: String,
    startedBy: PlayerStartingPoint,
    assetType: String,
    assetId: String,
    assetTitle: String,
    genre: String?
) = playerEvent(type, location, startedBy, assetType, assetTitle, genre, assetId, null)
