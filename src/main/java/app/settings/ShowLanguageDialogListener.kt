/*
 * When the view is clicked, opens a language chooser dialog for the stored languages model, shown
 * through the fragment's parent fragment manager with no tag.
 */
package app.settings

import android.view.View
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import zalvalor.LanguageChooserFragment

class ShowLanguageDialogListener(
    val languagesModelData: LanguagesModel,
    val fragment: TvApiSettingsFragment
) : View.OnClickListener {
override fun onClick(view: View?) {
    val languageChooserDialogFragment = LanguageChooserFragment(languagesModelData)
    languageChooserDialogFragment.show(fragment.parentFragmentManager, null)
}
}
