package app.norvator.tv.norvator.model.cache

/** The caches that can be cleared one by one; All clears every one. */
enum class CacheType { All, Bookmarks, Bouquet, Devices, Entitlements, Favourites, Markers, Members, Recordings, Reminders }
