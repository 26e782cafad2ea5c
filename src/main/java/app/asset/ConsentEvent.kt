/*
 * Closed set of consent choices, each carrying the event name string it reports.
 */
package app.asset

sealed class ConsentEvent(val eventName: String) {

    object AllowEvent : ConsentEvent("allow")

    object DisallowEvent : ConsentEvent("disallow")

    object ConfigureEvent : ConsentEvent("configure")
}
