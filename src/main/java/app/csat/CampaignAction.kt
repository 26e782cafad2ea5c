/*
 * The three actions a parsed campaign can yield, each holding one string.
 */
package app.csat

sealed class CampaignAction {
    data class Csat(val pageUrl: String) : CampaignAction()
    data class InAppTrigger(val eventName: String) : CampaignAction()
    data class DeepLink(val url: String) : CampaignAction()
}
