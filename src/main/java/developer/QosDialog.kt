/*
 * Builds a developer dialog that toggles configuration.showStatistics. The switch is visible at
 * once when statistics are already on. Otherwise it stays hidden until the password field holds
 * text of the expected length whose MD5 hex digest equals HASH. The dialog view and its two child
 * views are inflated lazily on first use in createDialog and are shared with the listeners
 * attached there.
 */
package developer

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.norvator.tv.norvator.ExApplication
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import nl.wellaria.hdaustria.R

class QosDialog(private val activity: Activity) {
	private var translator = ExApplication.appComponent.translator
	private var dataProvider = ExApplication.dataProvider

	/** Expected length and MD5 hash of the password that unlocks the QoS stats switch.*/

	companion object {
		private const val HASH = "39c012911028d975cab2f5df7e8b10e9"
		private const val PASSWORD_LENGTH = 8

		@JvmStatic
		private fun computeMd5(source: String): String {
			return try {
				val instance = MessageDigest.getInstance("MD5")
				instance.update(source.toByteArray())
				// Masking with 0xFF drops sign extension, and single-digit results are
				// zero-padded, so each byte gives two hex digits: byte -1 becomes ff and byte 10
				// becomes 0a.
				instance.digest().joinToString("") {
					val hex = Integer.toHexString(it.toInt() and 0xFF)
					if (hex.length < 2) "0$hex" else hex
				}
			} catch (e: NoSuchAlgorithmException) {
				e.printStackTrace()
				""
			}
		}
	}

	private val dialogView: View by lazy {
		LayoutInflater
				.from(activity)
				.inflate(R.layout.player_qos_enable_dialog, null)
	}

	private val qosPassword: EditText by lazy { dialogView.findViewById<EditText>(R.id.qos_password) }

	private val showQosStatsSwitch: SwitchCompat by lazy { dialogView.findViewById<SwitchCompat>(R.id.show_qos_stats_switch) }

	fun createDialog(): AlertDialog {
		val qosEnabled = dataProvider.configuration.showStatistics
		val builder  = AlertDialog.Builder(activity).setView(dialogView)

		showQosStatsSwitch.apply {
			text = translator.translateFormat("sg.ui.developer.qos.stats.label")
		}

		qosPassword.apply {
			hint = translator.translateFormat("sg.ui.password.label")
			/** Reveals the QoS switch once the entered password matches the stored hash.*/
			addTextChangedListener(object : TextWatcher {

				// The length check skips hashing for any other length. No branch hides the switch
				// again, so it stays visible after the text changes.
				override fun afterTextChanged(editable: Editable?) = editable.toString().let { password ->
					if (password.length == PASSWORD_LENGTH && computeMd5(password) == HASH)
					showQosStatsSwitch.visibility = View.VISIBLE
				}

				override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
			})
		}

		showQosStatsSwitch.apply {
			visibility = if (!qosEnabled) View.GONE else View.VISIBLE
			// The checked state is set before the listener is attached, so it does not write
			// showStatistics back; after that, each toggle writes immediately.
			isChecked = qosEnabled
			setOnCheckedChangeListener { _, isChecked ->
				dataProvider.configuration.showStatistics = isChecked
			}
		}

		return builder.create()
	}

}
