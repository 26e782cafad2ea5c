/*
 * Writes a Translator straight into the translator field of an AudioTextTrackSelectionView. A null
 * view throws NullPointerException.
 */
package app.player.ui;

import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView;

import app.common.Translator;

import javax.inject.Provider;

public final class AudioTrackSelectionViewInjector {
    private Provider<Translator> translatorProvider;

    public static void injectTranslator(AudioTextTrackSelectionView instance,
                                        Translator translator) {
        instance.translator = translator;
    }
}
