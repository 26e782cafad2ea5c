package app.di.members;

import kotlinx.coroutines.CoroutineScope;

import app.common.Translator;

import rd.a_2;

public final class PresenterMembersInjector {
    private a_2<CoroutineScope> scopeProvider;
    private a_2<Translator> translatorProvider;

    /**
     * Writes the field directly, so AssetViewHolder.scope must stay non-private and in this
     * package.
     */
    public static void injectScope(AssetViewHolder instance, CoroutineScope scope) {
        instance.scope = scope;
    }

    public static void injectTranslator(AssetViewHolder instance, Translator translator) {
        instance.translator = translator;
    }
}
