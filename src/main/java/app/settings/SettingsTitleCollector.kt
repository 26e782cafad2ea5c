/*
 * Refreshes the visible text of the settings screen each time the collected flow emits, ignoring
 * the Unit value itself. The fragment supplies both the view tree and the translator, so the
 * collector keeps no state of its own. Keys are translated one at a time through a suspending
 * call, and each result is written to its view before the next key is looked up. The fragment's
 * view must exist, and contain every listed id, for the whole emission.
 */
package app.settings

import android.widget.TextView
import app.common.Translator
import app.di.ViewIds
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import kotlinx.coroutines.flow.FlowCollector

/** Applies the translated labels and titles to the settings screen on every emission. */
class SettingsTitleCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<Unit> {

    /**
     * Only the emission acts as a trigger; the same fixed keys are applied on every call, so
     * repeated emissions simply rewrite the same views with the current translations.
     */
    override suspend fun emit(value: Unit) {
        // The view is read again for every assignment, after each suspension point; if it has
        // become null or an id is missing, the non-null assertion throws NullPointerException,
        // leaving earlier titles updated and later ones unchanged.
        fragment.view?.findViewById<SettingsItemView>(ViewIds.language_item)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.language")
        fragment.view?.findViewById<TextView>(ViewIds.settingsHeader)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.nav.btn.settings")
        fragment.view?.findViewById<TextView>(ViewIds.usageHeader)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.usage")
        fragment.view?.findViewById<TextView>(ViewIds.companyHeader)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.about.company.label")
        // This header shares its translation key with the connected-devices item title set further
        // down, so both always show the same text.
        fragment.view?.findViewById<TextView>(ViewIds.connectedDevicesHeader)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.devices.connected.title")
        fragment.view?.findViewById<TextView>(ViewIds.helpHeader)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.help")
        // The translated label and the app's versionName are joined with no separator, so any
        // spacing must come from the translation: "Version " plus "1.0" gives "Version 1.0", while
        // "Version" plus "1.0" gives "Version1.0".
        fragment.view?.findViewById<TextView>(ViewIds.versionLabel)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.about.version.label") + TvApiSettingsFragment.getAppInfo(fragment).versionName
        fragment.view?.findViewById<SettingsItemView>(ViewIds.parentalControlItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.account.parentalcontrol")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.pickAndMixItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.pickandmix.title")
        fragment.view?.findViewById<TextView>(ViewIds.loggedInLabel)!!.text = fragment.translator.translateArgsSuspend(
            "sg.ui.signin.logged_in.label")
        // Same key as the connected-devices header above; it is translated a second time rather
        // than reused.
        fragment.view?.findViewById<SettingsItemView>(ViewIds.connectedDevicesItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.devices.connected.title")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.qrPairItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.account.qr.pair")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.resetSmartViewItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.reset.smartview")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.tutorialItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.tutorial")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.resetTipsItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.reset.tips")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.mobileDataItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.mobiledata.title")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.faqItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.faq")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.feedbackItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.notification.feedback")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.termsConditionsItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.terms_conditions")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.privacyPolicyItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.privacy.policy")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.developerDetailsItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.developer_details")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.logoutItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.action.logout")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.supportItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.support")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.aboutItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.about")
        fragment.view?.findViewById<SettingsItemView>(ViewIds.storageItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.storage")
        // This is the last assignment, so emit returns, and the flow may deliver its next value,
        // only after every title has been set.
        fragment.view?.findViewById<SettingsItemView>(ViewIds.downloadsItem)!!.title = fragment.translator.translateArgsSuspend(
            "sg.ui.settings.downloads")
    }
}
