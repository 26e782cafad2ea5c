package app.di.members

/** The asset row adapter under the name its holders and rows use. */
typealias AssetListAdapter = AssetsAdapter
