/*
 * Writes a Translator straight into the given fragment's translator field; a null translator is
 * stored as is.
 */
package app.consent;

import javax.inject.Provider;

import app.common.Translator;

public final class TranslatorInjector {

    private Provider<Translator> translatorProvider;

    public static void injectTranslator(GdprConfigureFragment fragment, Translator translator) {
        fragment.translator = translator;
    }
}
