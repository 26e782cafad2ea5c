/*
 * Maps navigation components to a recording kind and converts kind lists to and from their JSON
 * names.
 */
package app.vellaro

import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.NpvrComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation

fun UiNavigation.typeOf() = when (this) {
    is CollectionComponent -> when (id) {
        "npvr" -> RecordingKind.NPVR
        else -> RecordingKind.NONE
    }
    is NpvrComponent -> RecordingKind.NPVR
    else -> RecordingKind.NONE
}

fun List<RecordingKind>.joinJsonNames(): String =
    joinToString(separator = ",") { it.jsonName }

/**
 * Strings other than NPVR's JSON name are dropped, so an empty or unknown list yields an empty
 * result.
 */
fun List<String>.parseNpvrTypes(): List<RecordingKind> =
    mapNotNull { string ->
        when (string) {
            RecordingKind.NPVR.jsonName -> RecordingKind.NPVR
            else -> null
        }
    }
