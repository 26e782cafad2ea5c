/*
 * Turns translation keys into display text by looking them up in a cached translation map,
 * inserting format arguments, resolving bracketed placeholders from preferences and configuration,
 * running the result through the injected TextProcessor and converting it from HTML. Each blocking
 * entry point wraps a suspend variant in runBlocking, and the translation work runs on
 * Dispatchers.IO. A preference read once at construction switches the class to returning raw keys
 * instead. The extra and suffix variants pass their value to appendToErrorCode after translating.
 */
package app.common

import app.config.FeatureConfig
import app.localization.toLocale
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.tvapi.insertArgs
import app.norvator.tv.norvator.model.tvapi.translate
import app.text.fromHtml
import app.translations.TranslationsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.kefirsf.bb.TextProcessor

internal class TranslationManager(
    private val translations: TranslationsStore,
    private val sharedPreferencesHelper: UserPrefs,
    private val flavorConstantsKt: FeatureConfig,
    private val processor: TextProcessor
) : Translator {

    /**
     * Read only once, at construction, so changing the preference later does not affect an
     * existing instance.
     */
    private val shouldShowTranslationKeys = sharedPreferencesHelper.isShowTranslationKeys

    override suspend fun translateSuspend(text: String): String {
        // Callers also pass a translation key (Translator looks up by key): a known key is translated.
        if (loadTranslations().containsKey(text)) return translateArgsSuspend(text)
        // Text that is not a known key is treated as literal text, and only its placeholders are
        // resolved.
        return resolvePlaceholdersSuspend(text)
    }

    private suspend fun resolvePlaceholdersSuspend(text: String): String {
        var result = text
        // The matches are collected up front, so replacing tokens in result does not change what
        // is iterated. For example, "Hi [LANG] [X]" yields two matches.
        val matches = knownPlaceholdersRegex.findAll(result).toList()
        if (matches.isEmpty()) {
            return result
        }

        val prefs = sharedPreferencesHelper.preferencesMap

        matches.forEach { match ->
            val foundKey = match.value
            // String.replace swaps every occurrence of the token. When a token appears twice, the
            // second match finds nothing left to replace.
            result = result.replace(
                foundKey,
                resolveKeyValueSuspend(prefs, foundKey)
            )
        }

        return result
    }

    private fun processText(text: String): String {
        return processor.process(text)
    }

    private fun loadTranslations(): Map<String, String> {
        return translations.getCachedTranslations()
    }

    override fun translateList(translationKey: String, suffix: String?, args: List<Any?>?): String {
        // Blocks the calling thread until the translation completes.
        return runBlocking { translateListSuspend(translationKey, args).appendToErrorCode(suffix) }
    }

    override suspend fun translateListSuspend(
        translationKey: String,
        args: List<Any?>?
    ): String {
        return translateArgsSuspend(translationKey, *(args ?: emptyList()).toTypedArray())
    }

    override fun translateArgs(translationKey: String, vararg formatArgs: Any?): String? {
        return runBlocking {
            // Returns null when no translations are cached. translateFormat still translates in
            // that case.
            if (loadTranslations().isEmpty()) {
                return@runBlocking null
            }

            return@runBlocking translateArgsSuspend(translationKey, *formatArgs)
        }
    }

    override suspend fun translateArgsSuspend(translationKey: String, vararg formatArgs: Any?): String {
        return withContext(Dispatchers.IO) { translateAndInsertArgs(translationKey, *formatArgs).toString() }
    }

    override fun translateWithFallback(
        translationKey: String?,
        extra: String?,
        formatArgs: Array<out Any?>,
        otherwise: () -> String
    ): String {
        return translateOrElse(translationKey, *formatArgs, otherwise = otherwise).appendToErrorCode(extra)
    }

    override fun translateFormat(translationKey: String, vararg formatArgs: Any?): String {
        return runBlocking { translateArgsSuspend(translationKey, *formatArgs) }
    }

    override fun translateFormatted(translationKey: String, extra: String?, vararg formatArgs: Any?): String {
        return translateFormat(translationKey, *formatArgs).appendToErrorCode(extra)
    }

    override fun translateChars(translationKey: String, vararg formatArgs: Any?): CharSequence {
        return runBlocking { translateToCharSequence(translationKey, *formatArgs) }
    }

    override suspend fun translatePluralSuspend(
        translationKey: String,
        suffix: String?,
        args: List<Any?>?
    ): String {
        return translateListSuspend(
            translationKey, args
        ).appendToErrorCode(suffix)
    }

    override fun translateOrElse(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String {
        return runBlocking { translateFallbackSuspend(translationKey, *formatArgs, otherwise = otherwise) }
    }

    override suspend fun translateFallbackSuspend(
        translationKey: String?,
        vararg formatArgs: Any?,
        otherwise: () -> String
    ): String {
        return withContext(Dispatchers.IO) {
            // In key mode the key is returned as is, or an empty string for null, and otherwise is
            // never called.
            if (shouldShowTranslationKeys) {
                translationKey.orEmpty()
            } else translationKey?.takeIf { it.isNotBlank() }?.let {
                translateFormat(
                    it,
                    *formatArgs
                )
            } ?: otherwise()
        }
    }

    private suspend fun translateToCharSequence(translationKey: String, vararg formatArgs: Any?) =
        withContext(Dispatchers.IO) {
            translateAndInsertArgs(
                translationKey,
                *formatArgs
            )
        }

    // Resolves a bracketed placeholder such as [LANG] to its value
    private suspend fun resolveKeyValueSuspend(
        prefs: Map<String, String>,
        foundKey: String
    ): String {
        // Computed on every call, even for tokens that do not use the locale.
        val deviceLocale = sharedPreferencesHelper.languageCode.toLocale()
        return when (foundKey) {
            BRANDKEY -> flavorConstantsKt.getBrandKey()
            RESELLERID -> sharedPreferencesHelper.resellerId.orEmpty()
            LANGUAGE_VARIABLE -> deviceLocale.toString()
            LANGUAGE_2_VARIABLE -> deviceLocale.language
            else -> {
                // Any other token, for example "[FOO]", is stripped to "FOO" and looked up in
                // prefs. A value that is found is translated recursively, and a missing value
                // leaves the token unchanged.
                prefs.get(stripBrackets(foundKey))?.let { translateSuspend(it) } ?: foundKey
            }
        }
    }

    private suspend fun translateAndInsertArgs(translationKey: String, vararg formatArgs: Any?): CharSequence {
        return withContext(Dispatchers.IO) {
            val showTranslationKeys = shouldShowTranslationKeys

            val result = when {
                // The raw key is returned without argument insertion, placeholder resolution or
                // markup processing.
                showTranslationKeys -> translationKey
                else -> {
                    val translatedText = translationKey.translate(loadTranslations())
                    // insertArgs is skipped when no arguments are given.
                    val withArgs = if (formatArgs.isEmpty()) translatedText else translatedText.insertArgs(*formatArgs)
                    // Placeholders are resolved after the arguments are inserted, so placeholder
                    // tokens inside arguments are also resolved before the text processor and
                    // fromHtml run.
                    val processed = processText(resolvePlaceholdersSuspend(withArgs))
                    processed.fromHtml()
                }
            }

            result
        }
    }

    /**
     * Removes every bracket, so "[LANG2]" becomes "LANG2".
     */
    private fun stripBrackets(foundKey: String) = removeBracketsRegex.replace(foundKey, "")

    companion object {
        // Matches only word characters inside the brackets, so "[RESELLERID]" matches but
        // "[LANG-2]" and "[]" do not.
        private val knownPlaceholdersRegex = "\\[\\w+\\]".toRegex()
        private val removeBracketsRegex = "\\[|\\]".toRegex()
        private const val LANGUAGE_VARIABLE = "[LANG]"
        private const val LANGUAGE_2_VARIABLE = "[LANG2]"
        private const val BRANDKEY = "[BRANDKEY]"
        private const val RESELLERID = "[RESELLERID]"
    }
}
