/*
 * Wraps a MutableStateFlow of a string paired with a DownloadState, delegating all members to it;
 * as a state flow it keeps only the latest pair, so fast updates can be conflated.
 */
package download.togo.bridge

import kotlinx.coroutines.flow.MutableStateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class PairStateFlow(private val flow: MutableStateFlow<Pair<String, DownloadState>>) :
    MutableStateFlow<Pair<String, DownloadState>> by flow {

    override fun tryEmit(value: Pair<String, DownloadState>): Boolean {
        return flow.tryEmit(value)
    }

    override fun compareAndSet(
        expect: Pair<String, DownloadState>,
        update: Pair<String, DownloadState>
    ): Boolean {
        return flow.compareAndSet(expect, update)
    }
}
