package app.norvator.tv.norvator.ds.models.favourite

import com.google.gson.annotations.SerializedName

/** The body of POST favourites: the channels to add to and remove from the favourites. */
data class FavouriteUpdate(
    @SerializedName("add") val add: List<String> = emptyList(),
    @SerializedName("remove") val remove: List<String> = emptyList(),
)
