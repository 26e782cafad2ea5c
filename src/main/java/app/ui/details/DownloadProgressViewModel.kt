/*
 * Turns a shared map of download percentages, keyed by download id, into a flow for one download.
 * The collector forwards only the matching entry into the flow exposed as downloadingPercentage.
 */
package app.ui.details

import androidx.lifecycle.ViewModel
import download.togo.bridge.MapStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class DownloadProgressViewModel(private val downloadProgressEvent: MapStateFlow) : ViewModel() {

    /**
     * Has no replay and no buffer, so values emitted while nobody collects are dropped.
     */
    private val _downloadingPercentage: MutableSharedFlow<Int> = MutableSharedFlow()
    val downloadingPercentage: Flow<Int> = _downloadingPercentage

    /**
     * Collects until the calling coroutine is cancelled, so the caller's job owns the collection.
     */
    suspend fun observeDownloadProgress(downloadId: String) {
        downloadProgressEvent.collect(DownloadProgressCollector(downloadId, this@DownloadProgressViewModel))
    }

    class DownloadProgressCollector(
        private val downloadId: String,
        private val viewModel: DownloadProgressViewModel
    ) : FlowCollector<Map<String, Int>> {
        override suspend fun emit(value: Map<String, Int>) {
            value[downloadId]?.let { viewModel._downloadingPercentage.emit(it) }
        }
    }

}
