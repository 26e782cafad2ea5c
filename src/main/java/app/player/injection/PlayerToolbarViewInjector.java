package app.player.injection;

import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView;

import app.common.Translator;

import rd.a_2;

public final class PlayerToolbarViewInjector {
    private a_2<Translator> translatorProvider;

    /**
     * Assigns the field directly; translatorProvider is never read here.
     */
    public static void injectTranslator(PlayerToolbarView instance, Translator translator) {
        instance.translator = translator;
    }
}
