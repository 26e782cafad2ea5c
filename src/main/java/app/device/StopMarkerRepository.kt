/*
 * Reads and writes stop markers through the stop marker service from dataProvider, wrapping each
 * outcome in a Result via ResultMapper.safeCall. Both write methods emit Unit on markersEvent
 * after the service call returns, so collectors can reload markers; the read methods never emit.
 * featureLevel, fixed at construction, picks the endpoint updateStopMarker uses.
 */
package app.device

import app.base.ui.ResultMapper
import app.common.AppComponentImpl
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerWithId
import kotlinx.coroutines.flow.MutableSharedFlow

class StopMarkerRepository(private val dataProvider: AppComponentImpl,
                           private val featureLevel: Int,
                           private val markersEvent: MutableSharedFlow<Unit>): StopMarkerApi {

    /**
     * Create stop marker and returns created stopmarker object (from tvapi)
     */
    override suspend fun createStopMarker(id: String, marker: ShortStopMarker) =
        ResultMapper.safeCall {
            val marker = dataProvider.apiServices().stopMarkerService().updateStopMarker(id, marker)
            // Runs only after the service call returns inside safeCall, so a call that throws
            // sends no signal.
            markersEvent.emit(Unit)
            marker
        }

    override suspend fun getUserStopMarkers() =
        ResultMapper.safeCall {
            dataProvider.apiServices().stopMarkerService().getUserStopMarkers()
        }

    override suspend fun getStopMarker(id: String) =
        ResultMapper.safeCall {
            dataProvider.apiServices().stopMarkerService().getStopMarker(id)
        }


    /**
     * update stop marker regardless of deviceFeatureLevel
     * returns the resulting stopmarker object (from tvapi)
     */
    override suspend fun updateStopMarker(id: String, marker: ShortStopMarker) =
        ResultMapper.safeCall {
            // Below 1 (e.g. 0) calls the per-id update; 1 or higher (e.g. 2) sends a
            // StopMarkerUpdate holding id and marker to saveStopMarkers and returns its created
            // field.
            val r = if (featureLevel < 1) {
                dataProvider.apiServices().stopMarkerService().updateStopMarker(id, marker)
            } else {
                val params = StopMarkerUpdate(marker = StopMarkerWithId(id = id, shortStopMarker = marker))
                dataProvider.apiServices().stopMarkerService().saveStopMarkers(params)
                    .created
            }
            markersEvent.emit(Unit)
            r
        }
}
