/*
 * Sets the translator field of a given PlayerToolbarView directly; injectTranslator is static and
 * needs no injector instance.
 */
package app.player.injection;

import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView;

import app.common.Translator;

import javax.inject.Provider;

public final class PlayerToolbarViewInjector {
    private Provider<Translator> translatorProvider;

    public static void injectTranslator(PlayerToolbarView instance, Translator translator) {
        instance.translator = translator;
    }
}
