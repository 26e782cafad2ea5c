package app.device

import api.StopMarkerApi as StopMarkerService
import app.common.AppComponentImpl
import app.network2.NetworkApi

// The Retrofit services StopMarkerRepository reaches through the app component.

internal fun AppComponentImpl.apiServices(): NetworkApi = getWebRequest()

internal fun NetworkApi.stopMarkerService(): StopMarkerService = tvApiStopMarkersRestApi
