package app.injectors.player

import app.norvator.tv.norvator.model.tvapi.ShortAsset

interface SuggestionCallback {
    /**
     * playlist comes straight from NextAssetsModel and may be null.
     */
    fun onSuggestionClick(asset: ShortAsset, playlist: String?)
    fun onSuggestionsDismissed()
}
