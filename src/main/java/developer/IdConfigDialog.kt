/*
 * Shows a developer dialog for viewing, setting, changing or removing one of three configuration
 * IDs. createDialog reads the current value and fills the title, hint and current-value text
 * through the translator. It wires the buttons to saveId and clearId, which write to
 * dataProvider.configuration. Only the IDX value carries a prefix from the endpoints, and it is
 * saved through applyBaseUrl, which also builds a new net API; the other two values are stored
 * directly.
 */
package developer

import android.app.Activity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.launch
import app.lifecycle.LifecycleManager.forDialog as showWithAssets
import nl.wellaria.hdaustria.R
import app.util.awaitFirst as await

class IdConfigDialog {

	enum class IdType {
		IDX,
		USABILLA_FORM_ID,
		CHROMECAST_ID
	}

	private var dataProvider = ExApplication.dataProvider
	private var translator = ExApplication.dataProvider.translator()

	// Stores the new IDX url, then hands the login base URL to a freshly created net API.
	private fun applyBaseUrl(url: String) {
		// baseUrl is stored before createNetApi is called, so the new API is created after the URL
		// change; the coroutine then suspends at await until login().baseURL yields a value.
		ExApplication.appComponent.applicationScope.launch {
			dataProvider.configuration.baseUrl = url
			val netApi = dataProvider.createNetApi()
			netApi.setNetworkSpecific(dataProvider.login().baseURL.await())
		}
	}

	/**
	 * A null result means no value is set, and createDialog then offers Set instead of Change and
	 * adds no remove button.
	 */
	private fun getIdValue(type: IdType): String? 											= when (type) {
		IdType.IDX -> dataProvider.configuration.baseUrl
		IdType.USABILLA_FORM_ID -> dataProvider.configuration.usabillaId
		IdType.CHROMECAST_ID -> dataProvider.configuration.chromecastId
	}

	private fun getIdPrefix(type: IdType): String 											= if (type == IdType.IDX) dataProvider.endpoints.baseUrlPrefix else ""

	private fun clearId(type: IdType) {
		when (type) {
			IdType.IDX -> dataProvider.configuration.baseUrl = null
			IdType.USABILLA_FORM_ID -> dataProvider.configuration.usabillaId = null
			IdType.CHROMECAST_ID -> dataProvider.configuration.chromecastId = null
		}
	}

	private fun saveId(
			prefix: String,
			editId: EditText,
			type: IdType) {
		when (type) {
			// Only IDX gets the prefix: with prefix p and typed text t the stored URL is p + t.
			// createDialog strips p again when the dialog reopens, so the field shows t.
			IdType.IDX -> applyBaseUrl(prefix + editId.text.toString())
			IdType.USABILLA_FORM_ID -> dataProvider.configuration.usabillaId = editId.text.toString()
			IdType.CHROMECAST_ID -> dataProvider.configuration.chromecastId = editId.text.toString()
		}
	}

	private fun setIdHint(
			hintView: EditText, type: IdType): Unit = hintView.run {
		resources
		hint = when (type) {
			IdType.IDX -> translator.translateFormat("sg.ui.developer.idx.id")
			IdType.USABILLA_FORM_ID -> translator.translateFormat("sg.ui.developer.usabila.form.id")
			IdType.CHROMECAST_ID -> translator.translateFormat("sg.ui.developer.cast.id")
		}
	}

	private fun setIdTitle(titleView: TextView,type: IdType): Unit = titleView.run {
		resources
		text = when (type) {
			IdType.IDX -> translator.translateFormat("sg.ui.developer.idx.conf")
			IdType.USABILLA_FORM_ID -> translator.translateFormat("sg.ui.developer.usabila.form.title")
			IdType.CHROMECAST_ID -> translator.translateFormat("sg.ui.developer.cast.conf")
		}
	}

	fun createDialog(activity: Activity, type: IdType): AlertDialog {

		val idValue = getIdValue(type)
		val idPrefix = getIdPrefix(type)

		val dialog = LayoutInflater.from(activity)
				.inflate(R.layout.dialog_id_configuration, null, false).apply {
					val titleView = findViewById<TextView>(R.id.dialogTitle)
					setIdTitle(titleView,type)
				}

		val idEditText = dialog.findViewById<EditText>(R.id.idEditText).apply {
			setIdHint(this,type)
		}

		// The same translation key is used with and without the current value as an argument.
		dialog.findViewById<TextView>(R.id.currentId).text =
				if (idValue == null) translator.translateFormat("sg.ui.developer.idx.desc")
				else translator.translateFormat("sg.ui.developer.idx.desc", idValue)

		return AlertDialog
				.Builder(activity)
				.setView(dialog)
				.setNegativeButton(translator.translateFormat("sg.ui.action.cancel"), null)
				.setPositiveButton(if (idValue != null) translator.translateFormat("sg.ui.action.change") else translator.translateFormat("sg.ui.action.set")) { _, _ ->
					saveId(idPrefix, idEditText, type)
				}.apply {
					// The field is pre-filled and the remove button added only when a value
					// exists. For IDX, removal only nulls baseUrl through clearId and does not
					// rebuild the net API.
					if (idValue != null) {
						idEditText.setText(idValue.replace(idPrefix, ""))
						setNeutralButton(translator.translateFormat("sg.ui.developer.idx.remove.id")) { _, _ ->
							clearId(type)
						}
					}
				}.create().also {
					// The created dialog is passed to showWithAssets before it is returned to the
					// caller.
					showWithAssets(activity, it)
				}
	}
}
