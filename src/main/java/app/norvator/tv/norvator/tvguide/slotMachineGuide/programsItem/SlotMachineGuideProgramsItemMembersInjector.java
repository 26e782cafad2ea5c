/*
 * Assigns a Translator to a SlotMachineGuideProgramsItemView by writing its field directly.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem;

import app.common.Translator;

import javax.inject.Provider;

public final class SlotMachineGuideProgramsItemMembersInjector {

    private Provider<Translator> translatorProvider;

    /**
     * Sets the field directly, so the view's translator field must be visible within this package.
     */
    public static void injectTranslator(SlotMachineGuideProgramsItemView instance, Translator translator) {
        instance.translator = translator;
    }
}
