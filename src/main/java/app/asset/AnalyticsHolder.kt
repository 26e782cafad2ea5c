/*
 * Exposes the analytics tracker, fetched again from the application data provider on every read.
 */
package app.asset

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication

object AnalyticsHolder {
    val analytics: AnalyticsTracker
        get() = ExApplication.dataProvider.analytics()
}
