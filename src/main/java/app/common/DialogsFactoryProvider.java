package app.common;

import app.norvator.tv.norvator.common.DialogsFactory;
import ic.e_2;
import rd.a_2;

public final class DialogsFactoryProvider implements a_2<DialogsFactory> {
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

    /**
     * Takes no input besides the module. Each call asks provideDialogsFactory again, so one
     * instance is shared only if the module returns one.
     */
    public static DialogsFactory provideDialogsFactory(AppModule module) {
        return e_2.e(module.provideDialogsFactory());
    }
}
