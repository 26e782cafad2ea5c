/*
 * Builds, without showing, a dialog with two switches bound to UserPrefs flags. Each switch starts
 * from the stored flag and writes it back on every toggle, so the OK button only dismisses.
 */
package developer

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.common.Translator
import nl.wellaria.hdaustria.BuildConfig
import nl.wellaria.hdaustria.R
import app.prefs.UserPrefs
import app.di.ViewIds

fun createKeywordsDialog(
		context: Context,
		sharedPrefs: UserPrefs,
		translator: Translator
): AlertDialog {

	val builder = AlertDialog.Builder(context)

	val dialogView = View.inflate(context, R.layout.keywords_enable_dialog, null)

		builder.setView(dialogView)

	// The weblate switch is only shown outside release builds
	if(BuildConfig.BUILD_TYPE != "release") {
		dialogView.findViewById<SwitchCompat>(ViewIds.show_weblate_keywords_switch).visibility = View.VISIBLE
	}

		dialogView.apply {
		// The checked state is set before the listener is attached, so the initial assignment does
		// not write back to the prefs.
		findViewById<SwitchCompat>(ViewIds.show_weblate_keywords_switch).isChecked = sharedPrefs.isWeblate
		findViewById<SwitchCompat>(ViewIds.show_weblate_keywords_switch).setOnCheckedChangeListener { _, isChecked -> sharedPrefs.isWeblate = isChecked }

		findViewById<SwitchCompat>(ViewIds.keywordsSwitch).isChecked = sharedPrefs.isKeywords
		findViewById<SwitchCompat>(ViewIds.keywordsSwitch).setOnCheckedChangeListener { _, isChecked -> sharedPrefs.isKeywords = isChecked }
	}

	builder
			.setPositiveButton(translator.translateFormat("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
	// The caller is responsible for showing the returned dialog.
	return builder.create()
}
