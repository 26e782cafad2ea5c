package app.download.ui;

import app.common.Translator;

import rd.a_2;

public final class TranslatorMembersInjector {
    private a_2<Translator> translatorProvider;

    /**
     * Assigns the translator directly to the fragment's translator field.
     */
    public static void injectTranslator(DownloadQualityFragment instance, Translator translator) {
        instance.translator = translator;
    }
}
