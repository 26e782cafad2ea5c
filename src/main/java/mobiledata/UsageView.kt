/*
 * Callbacks a presenter uses to make the screen redraw its settings.
 */
package mobiledata

interface UsageView {
        fun updateWifiOnly(wifiOnly: Boolean)
        fun refreshOptions()
    }
