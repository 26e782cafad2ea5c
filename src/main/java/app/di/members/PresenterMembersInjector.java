/*
 * Sets an AssetViewHolder's scope and translator fields through two separate static methods. Each
 * method writes exactly one field, so a caller must invoke both to fill the holder.
 */
package app.di.members;

import kotlinx.coroutines.CoroutineScope;

import app.common.Translator;

import javax.inject.Provider;

public final class PresenterMembersInjector {
    private Provider<CoroutineScope> scopeProvider;
    private Provider<Translator> translatorProvider;

    public static void injectScope(AssetViewHolder instance, CoroutineScope scope) {
        instance.scope = scope;
    }

    public static void injectTranslator(AssetViewHolder instance, Translator translator) {
        instance.translator = translator;
    }
}
