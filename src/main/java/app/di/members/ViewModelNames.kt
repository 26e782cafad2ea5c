package app.di.members

/**
 * The assets view model under the name the assets screen asks the graph for.
 */
typealias TvApiAssetsViewModel = NextAssetsViewModel
