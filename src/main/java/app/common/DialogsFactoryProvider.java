/*
 * Supplies a DialogsFactory from AppModule.provideDialogsFactory, which takes no arguments. Each
 * get() calls the module again, so any sharing of one factory is up to the module.
 */
package app.common;

import app.norvator.tv.norvator.common.DialogsFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DialogsFactoryProvider implements Provider<DialogsFactory> {
    private final AppModule module;

    public DialogsFactoryProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public DialogsFactory get() {
        return provideDialogsFactory(module);
    }

    public static DialogsFactoryProvider create(AppModule module) {
        return new DialogsFactoryProvider(module);
    }

    public static DialogsFactory provideDialogsFactory(AppModule module) {
        // A null factory from the module raises a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.provideDialogsFactory());
    }
}
