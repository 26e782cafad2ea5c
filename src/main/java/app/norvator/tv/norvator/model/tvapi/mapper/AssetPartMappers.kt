package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.response.AssetDealResponse
import app.norvator.tv.norvator.model.tvapi.timeInMillis

/** Keeps the images whose type and url were readable. */
object AssetImageMapper {
    fun map(images: List<AssetImage?>?): ArrayList<AssetImage> =
        images.orEmpty().filterNotNull().filterTo(ArrayList()) { (it.type as Any?) != null && (it.url as Any?) != null }
}

/** Keeps the overlays whose url and positions were readable. */
object AssetOverlayMapper {
    fun map(overlays: List<AssetOverlay?>?): List<AssetOverlay> =
        overlays.orEmpty().filterNotNull().filter {
            // Gson leaves fields it could not read null, whatever their declared type.
            (it.url as Any?) != null && (it.horizontalPosition as Any?) != null && (it.verticalPosition as Any?) != null
        }
}

/** Turns the wire dates of each deal into millis. */
object AssetDealMapper {
    fun map(deals: List<AssetDealResponse>): List<AssetDeal> = deals.map {
        AssetDeal(
            id = it.id,
            name = it.name,
            startTime = it.start?.timeInMillis(),
            endTime = it.end?.timeInMillis(),
            pickAndMixOffers = it.pickAndMixOffers,
        )
    }
}
