package app.download.ui

/**
 * The downloads view model under the name the downloads screen asks the graph for.
 */
typealias DownloadViewModel = DownloadsViewModel
