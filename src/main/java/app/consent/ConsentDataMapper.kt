package app.consent

import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import com.google.gson.JsonObject

/**
 * Joins the consents the provision asks for with the user's settings: a consent is allowed when
 * its setting is true; without a stored setting an opt-in consent counts as not allowed and any
 * other (mandatory) consent as allowed. No consent properties give no data.
 */
class ConsentDataMapper {
    fun map(source: Pair<ConsentProperties?, JsonObject?>): ConsentData? = convert(source)

    fun convert(source: Pair<ConsentProperties?, JsonObject?>): ConsentData? {
        val (properties, settings) = source
        properties ?: return null
        val consents = properties.options.orEmpty().map { option ->
            val stored = option.setting?.let { settings?.get(it) }?.takeIf { it.isJsonPrimitive }
            Consent(
                id = option.id,
                setting = option.setting,
                label = option.label,
                textLabel = option.textLabel,
                optIn = option.optIn,
                optOutConfirmLabel = option.optOutConfirmLabel,
                isAllowed = stored?.asBoolean ?: !option.optIn,
            )
        }
        return ConsentData(consents, properties.textLabel)
    }
}
