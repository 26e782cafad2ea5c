/*
 * Exposes the module's org.kefirsf.bb TextProcessor as a provider, asking
 * TranslationsModule.provideBbCodeProcessor on every get() call.
 */
package app.di2;

import dagger.internal.Preconditions;

import org.kefirsf.bb.TextProcessor;

import javax.inject.Provider;

public final class TextProcessorFactory implements Provider {
    private final TranslationsModule module;

    public TextProcessorFactory(TranslationsModule module) {
        this.module = module;
    }

    public static TextProcessorFactory create(TranslationsModule module) {
        return new TextProcessorFactory(module);
    }

    public static TextProcessor provideTextProcessor(TranslationsModule module) {
        // A null processor from the module throws a NullPointerException here, so consumers of
        // this provider never receive null.
        return Preconditions.checkNotNullFromProvides(module.provideBbCodeProcessor());
    }

    @Override
    public TextProcessor get() {
        return provideTextProcessor(module);
    }
}
