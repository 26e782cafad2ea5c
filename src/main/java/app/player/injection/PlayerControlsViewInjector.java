package app.player.injection;

import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView;

import app.common.Translator;

import rd.a_2;

public final class PlayerControlsViewInjector {
    private a_2<Translator> translatorProvider;

    /**
     * Only assigns the translator field; the a_2 field is never read.
     */
    public static void injectTranslator(PlayerControlsView instance, Translator translator) {
        instance.translator = translator;
    }
}
