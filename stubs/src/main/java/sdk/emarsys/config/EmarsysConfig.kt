// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.config

import android.app.Application

/** The SDK's setup; the stand-in reads none of it. */
class EmarsysConfig private constructor() {
    @Suppress("UNUSED_PARAMETER")
    class ZenvotoConfigBuilder {
        fun application(application: Application) = this

        fun applicationId(applicationId: String) = this

        fun enableVerboseConsoleLogging() = this

        fun build() = EmarsysConfig()
    }
}
