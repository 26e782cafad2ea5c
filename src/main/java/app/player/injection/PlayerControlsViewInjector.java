package app.player.injection;

import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView;

import app.common.Translator;

import javax.inject.Provider;

public final class PlayerControlsViewInjector {
    private Provider<Translator> translatorProvider;

    /**
     * Only assigns the translator field; the Provider field is never read.
     */
    public static void injectTranslator(PlayerControlsView instance, Translator translator) {
        instance.translator = translator;
    }
}
