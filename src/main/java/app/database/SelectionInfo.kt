/*
 * Read-only description of one selectable setting: its text, key, value, current selection and
 * choices.
 */
package app.database

interface SelectionInfo {

    fun getLabel(): String?

    fun getDescription(): String?

    fun isEnabled(): Boolean

    fun getKey(): String?

    fun getValue(): String?

    fun getSelection(): String?

    fun getOptions(): Array<String>?

    fun getAllowedValues(): Array<String>?
}
