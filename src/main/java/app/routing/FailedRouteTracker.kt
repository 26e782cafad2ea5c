package app.routing

import okhttp3.Route as g0_2

class FailedRouteTracker {
    private val failedRoutes = mutableSetOf<g0_2>()

    @Synchronized
    fun removeFailedRoute(route: g0_2) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: g0_2) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: g0_2): Boolean {
        return route in failedRoutes
    }
}
