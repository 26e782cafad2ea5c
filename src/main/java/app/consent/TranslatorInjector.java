package app.consent;

import rd.a_2;

import app.common.Translator;

public final class TranslatorInjector {

    private a_2<Translator> translatorProvider;

    /**
     * Writes the fragment's field directly, so that field must stay non-private.
     */
    public static void injectTranslator(GdprConfigureFragment fragment, Translator translator) {
        fragment.translator = translator;
    }
}
