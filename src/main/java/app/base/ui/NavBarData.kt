/*
 * Holds the device profile and whether the navigation bar shows a member icon.
 */
package app.base.ui

import app.norvator.tv.norvator.model.tvapi.DeviceProfile

data class NavBarData(
    val profile: DeviceProfile,
    val showMemberIcon: Boolean
)
