package app.download.ui;

import app.common.Translator;

import javax.inject.Provider;

public final class TranslatorMembersInjector {
    private Provider<Translator> translatorProvider;

    /**
     * Assigns the translator directly to the fragment's translator field.
     */
    public static void injectTranslator(DownloadQualityFragment instance, Translator translator) {
        instance.translator = translator;
    }
}
