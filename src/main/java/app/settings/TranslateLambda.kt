/*
 * Suspend function object that resolves a non-null key through the owner's userPrefs and
 * translator; a null key yields null.
 */
package app.settings

class TranslateLambda(private val owner: AssetLabelsSource) : suspend (String?, Unit) -> String? {
    override suspend fun invoke(key: String?, unit: Unit): String? {
        val s = key ?: return null
        val r = owner.userPrefs
        val translate = owner.translator
        return r.fetchForKey(translate, s)
    }
}
