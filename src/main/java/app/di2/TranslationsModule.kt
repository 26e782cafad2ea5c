/*
 * Wires up translations. TranslationsRepository is created from the Application and a coroutine
 * scope. Its new-translations event stream is exposed on its own as TranslationsEventFlow, and the
 * same store feeds TranslationManager together with user prefs, the feature config and a BB-code
 * TextProcessor.
 */
package app.di2

import android.app.Application
import app.common.TranslationManager
import app.common.Translator
import app.config.FeatureConfig
import app.prefs.UserPrefs
import app.translations.TranslationsEventFlow
import app.translations.TranslationsRepository
import app.translations.TranslationsStore
import kotlinx.coroutines.CoroutineScope
import org.kefirsf.bb.BBProcessorFactory
import org.kefirsf.bb.TextProcessor

class TranslationsModule {

    fun provideTextRenderer(
        sharedPrefs: UserPrefs,
        textProcessor: TextProcessor,
        flavorConstantsKt: FeatureConfig,
        translations: TranslationsStore
    ): Translator =
        TranslationManager(
            translations,
            sharedPrefs,
            flavorConstantsKt,
            textProcessor
        )

    /**
     * The flow comes from whichever TranslationsStore is injected, so subscribers see that
     * repository's events.
     */
    fun provideTranslationsSource(translationsRepository: TranslationsStore): TranslationsEventFlow =
        translationsRepository.getNewTranslationsEvent()

    fun provideTranslationsRepository(
        application: Application,
        scope: CoroutineScope
    ): TranslationsStore = TranslationsRepository(
        application,
        scope
    )

    /**
     * Builds the TextProcessor that provideTextRenderer receives as textProcessor.
     */
    fun provideBbCodeProcessor(): TextProcessor = BBProcessorFactory.getInstance().create()
}
