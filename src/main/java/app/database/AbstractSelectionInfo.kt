/*
 * Base SelectionInfo whose getters all return null and whose isEnabled returns false, so a
 * subclass overrides only what it supplies.
 */
package app.database

abstract class AbstractSelectionInfo : SelectionInfo {
    override fun getLabel(): String? = null

    override fun getDescription(): String? = null

    override fun isEnabled(): Boolean = false

    override fun getKey(): String? = null

    override fun getValue(): String? = null

    override fun getOptions(): Array<String>? = null

    override fun getAllowedValues(): Array<String>? = null

    override fun getSelection(): String? = null
}
