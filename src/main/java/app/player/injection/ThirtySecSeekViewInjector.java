/*
 * Gives a ThirtySecSeekView its translator by plain field assignment in a static method, so no
 * injector instance is needed.
 */
package app.player.injection;

import app.norvator.tv.norvator.player.ui.controls.ThirtySecSeekView;

import app.common.Translator;

import javax.inject.Provider;

public final class ThirtySecSeekViewInjector {

    private Provider<Translator> translatorProvider;

    public static void injectTranslator(ThirtySecSeekView instance, Translator translator) {
        instance.translator = translator;
    }
}
