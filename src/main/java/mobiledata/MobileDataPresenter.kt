/*
 * Presenter for the mobile data screen that keeps the Wi-Fi-only flag and the usage level in
 * UserPrefs. It reports each change to the analytics tracker and tells the view to redraw. Both
 * setters save before calling back the view, so the view's follow-up reads see the new values.
 */
package mobiledata

import analytics2.AnalyticsTracker
import app.common.Translator
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ds.models.choose_option.ChooseOption
import usage.UsageLevel

class MobileDataPresenter(
    private val view: UsageView,
    private val sharedPrefs: UserPrefs,
    private val translator: Translator,
    private val engagement: AnalyticsTracker
) : UsagePresenter {
    override fun setWifiOnly(wifiOnly: Boolean) {
        engagement.trackToggle(wifiOnly)
        sharedPrefs.setWifiOnly(wifiOnly)
        view.updateWifiOnly(wifiOnly)
    }

    override fun setSelectedType(type: UsageLevel) {
        // The level is saved first because refreshOptions leads the view to read it back through
        // getSelectedType.
        sharedPrefs.setUsageLevel(type.value)
        engagement.trackVideoStart()
        view.refreshOptions()
    }

    override fun getOptions(): List<ChooseOption.OptionModel<UsageLevel>> = buildOptions()

    override fun getSelectedType(): UsageLevel = loadSelectedType()

    override fun isWifiOnly(): Boolean = sharedPrefs.isWifiOnly()

    /**
     * A stored value that matches none of LOW, AVERAGE or BETTER, including an unset one, yields
     * BEST. For example, a saved LOW.value returns LOW.
     */
    fun loadSelectedType(): UsageLevel {
        val saved = sharedPrefs.getUsageLevel()
        return when (saved) {
            UsageLevel.LOW.value -> UsageLevel.LOW
            UsageLevel.AVERAGE.value -> UsageLevel.AVERAGE
            UsageLevel.BETTER.value -> UsageLevel.BETTER
            else -> UsageLevel.BEST
        }
    }

    /**
     * Builds four options in the fixed order LOW, AVERAGE, BETTER, BEST, each with a translated
     * title and description. The level is loaded once and compared by value, so with nothing
     * stored the BEST option is flagged.
     */
    fun buildOptions(): List<ChooseOption.OptionModel<UsageLevel>> {
        val result = mutableListOf<ChooseOption.OptionModel<UsageLevel>>()
        val sel = loadSelectedType()
        result.add(
            ChooseOption.OptionModel(
                UsageLevel.LOW,
                translator.translateFormat("sg.ui.mobiledata.usage.low.title"),
                translator.translateFormat("sg.ui.mobiledata.usage.low.desc"),
                UsageLevel.LOW.value == sel.value
            )
        )
        result.add(
            ChooseOption.OptionModel(
                UsageLevel.AVERAGE,
                translator.translateFormat("sg.ui.mobiledata.usage.average.title"),
                translator.translateFormat("sg.ui.mobiledata.usage.average.desc"),
                UsageLevel.AVERAGE.value == sel.value
            )
        )
        result.add(
            ChooseOption.OptionModel(
                UsageLevel.BETTER,
                translator.translateFormat("sg.ui.mobiledata.usage.better.title"),
                translator.translateFormat("sg.ui.mobiledata.usage.better.desc"),
                UsageLevel.BETTER.value == sel.value
            )
        )
        result.add(
            ChooseOption.OptionModel(
                UsageLevel.BEST,
                translator.translateFormat("sg.ui.mobiledata.usage.best.title"),
                translator.translateFormat("sg.ui.mobiledata.usage.best.desc"),
                UsageLevel.BEST.value == sel.value
            )
        )
        return result
    }
}
