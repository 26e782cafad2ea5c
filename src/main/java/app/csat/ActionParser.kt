/*
 * Turns a campaign type and its JSON data into a CampaignAction, or null when the field that type
 * needs is absent.
 */
package app.csat

import app.asset.UriParamsBuilder
import org.json.JSONObject

class ActionParser(private val csatUtils: UriParamsBuilder) {

    /**
     * Any type other than the two named becomes a deep link, trying "url" first, then the ems
     * default action, then the first ems action url.
     */
    fun parse(type: String, data: JSONObject): CampaignAction? = when (type) {
        "CSAT"            -> optString(data, "baseurl")
            ?.let(csatUtils::buildUrl)
            ?.toString()
            ?.let(CampaignAction::Csat)

        PUSH_TO_IN_APP    -> optString(data, INAPP_KEY)
            ?.let(CampaignAction::InAppTrigger)

        else              -> (optString(data, "url")
            ?: getEmsDefaultUrl(data)
            ?: getEmsActionUrl(data))
            ?.let(CampaignAction::DeepLink)
    }

    companion object {
        private const val INAPP_KEY       = "inapp_campaign_event"
        private const val PUSH_TO_IN_APP  = "PushToInApp"
    }
}
