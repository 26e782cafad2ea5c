/*
 * Contract the mobile data screen uses to read and change the Wi-Fi-only flag and the usage level.
 */
package mobiledata

import app.norvator.tv.norvator.ds.models.choose_option.ChooseOption
import usage.UsageLevel

interface UsagePresenter {
        fun setWifiOnly(wifiOnly: Boolean)
        fun setSelectedType(type: UsageLevel)
        fun getOptions(): List<ChooseOption.OptionModel<UsageLevel>>
        fun getSelectedType(): UsageLevel
        fun isWifiOnly(): Boolean
    }
