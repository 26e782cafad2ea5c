/*
 * Records okhttp routes that failed in a set. Each method is synchronized on the tracker, and
 * adding a route twice keeps one entry.
 */
package app.routing

import okhttp3.Route

class FailedRouteTracker {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun removeFailedRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route): Boolean {
        return route in failedRoutes
    }
}
