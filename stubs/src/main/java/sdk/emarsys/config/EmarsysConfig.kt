// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.config

import android.app.Application

class EmarsysConfig private constructor(
    val application: Application?,
    val applicationId: String?,
    val verboseConsoleLoggingEnabled: Boolean
) {
    class ZenvotoConfigBuilder {
        private var application: Application? = null
        private var applicationId: String? = null
        private var verboseConsoleLogging = false

        fun application(application: Application) = apply { this.application = application }

        fun applicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun enableVerboseConsoleLogging() = apply { verboseConsoleLogging = true }

        fun build() = EmarsysConfig(application, applicationId, verboseConsoleLogging)
    }
}
