package app.di2;

import ic.e_2;

import org.kefirsf.bb.TextProcessor;

import rd.a_2;

/**
 * Supplies the org.kefirsf.bb g_2 returned by TranslationsModule.provideBbCodeProcessor.
 */
public final class TextProcessorFactory implements a_2 {
    private final TranslationsModule module;

    public TextProcessorFactory(TranslationsModule module) {
        this.module = module;
    }

    public static TextProcessorFactory create(TranslationsModule module) {
        return new TextProcessorFactory(module);
    }

    public static TextProcessor provideTextProcessor(TranslationsModule module) {
        return e_2.e(module.provideBbCodeProcessor());
    }

    @Override
    public TextProcessor get() {
        // Takes no dependencies, and each get() asks the module again.
        return provideTextProcessor(module);
    }
}
