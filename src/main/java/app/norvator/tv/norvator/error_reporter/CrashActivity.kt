/*
 * Shows a crash log and device info passed in the launching intent and lets the user copy both to
 * the clipboard as one plain-text clip. The activity reports itself as an event type but sets
 * isTracked to false.
 */
package app.norvator.tv.norvator.error_reporter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import analytics2.TrackedEvent
import app.di.ViewIds
import com.google.android.material.button.MaterialButton
import nl.wellaria.hdaustria.R

class CrashActivity : AppCompatActivity(), TrackedEvent {
    override val eventType get() = "TestCrashActivity"
    override val isTracked get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        // Either extra may be missing; the TextViews then show empty text.
        val crashLog = intent.getStringExtra(CRASH_LOG)
        val deviceInfo = intent.getStringExtra(DEVICE_INFO)

        val logTxt = findViewById<TextView>(ViewIds.crashLogText)
        logTxt.text = crashLog

        val deviceInfoTxt = findViewById<TextView>(ViewIds.deviceInfoText)
        deviceInfoTxt.text = deviceInfo

        val shareCrash = findViewById<MaterialButton>(ViewIds.copyCrashButton)
        shareCrash.setOnClickListener {
            copyCrashToClipboard(deviceInfo, crashLog,this, it)
        }
    }

    companion object {
        /**
         * Extra keys read in onCreate; the launcher must put the log and device info under these
         * exact strings.
         */
        private const val CRASH_LOG = "CRASH_LOG"
        private const val DEVICE_INFO = "DEVICE_INFO"

        private fun copyCrashToClipboard(deviceInfo: String?, crashLog: String?, activity: CrashActivity, view: View) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip has a DEVICE INFO section, then a STACKTRACE section; a missing extra
            // appears as the text "null" because of string concatenation.
            val clip: ClipData = ClipData.newPlainText("crash_log", "DEVICE INFO:\n" +
                    "$deviceInfo\n" +
                    "STACKTRACE:\n" +
                    crashLog)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, "Copied!", Toast.LENGTH_LONG).show()

        }
    }
}
