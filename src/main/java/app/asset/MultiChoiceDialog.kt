/*
 * Builds the content view for a dialog whose buttons resume a suspended coroutine with the chosen
 * value. createView inflates the layout, shows the description, and wires the first two buttons.
 * It wires the third and fourth only when they are present and makes those visible. Each click
 * handler resumes the caller's continuation with its option's value and then dismisses the dialog.
 * The suspending side therefore gets the value of the button that was pressed.
 */
package app.asset

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CancellableContinuation
import nl.wellaria.hdaustria.R

object MultiChoiceDialog {

    private fun <T> onFirstOptionClick(continuation: CancellableContinuation<T>, dialogData: DialogData<T>, dialog: Dialog, view: View) {
        // The label half of the pair is dropped; only the value goes to the continuation.
        val (_, value) = dialogData.firstOption
        continuation.resumeWith(Result.success(value))
        dialog.dismiss()
    }

    private fun <T> onSecondOptionClick(continuation: CancellableContinuation<T>, dialogData: DialogData<T>, dialog: Dialog, view: View) {
        val (_, value) = dialogData.secondOption
        continuation.resumeWith(Result.success(value))
        dialog.dismiss()
    }

    /**
     * The third and fourth handlers take the pair that was already null-checked in createView, so
     * they need no null handling of their own.
     */
    private fun <T> onThirdOptionClick(continuation: CancellableContinuation<T>, thirdOption: Pair<String, T>, dialog: Dialog, view: View) {
        val (_, value) = thirdOption
        continuation.resumeWith(Result.success(value))
        dialog.dismiss()
    }

    private fun <T> onFourthOptionClick(continuation: CancellableContinuation<T>, fourthOption: Pair<String, T>, dialog: Dialog, view: View) {
        val (_, value) = fourthOption
        continuation.resumeWith(Result.success(value))
        dialog.dismiss()
    }

    fun <T> createView(inflater: LayoutInflater, dialog: Dialog, dialogData: DialogData<T>, continuation: CancellableContinuation<T>): View {
        // With a null parent and attachToRoot false, the view comes back unattached, and the
        // caller places it in the dialog.
        val root = inflater.inflate(R.layout.multi_choice_dialog_layout, null, false)
        // A null description leaves the message empty.
        root.findViewById<TextView>(R.id.text_message).text = dialogData.description

        root.findViewById<TextView>(R.id.first_option).also { button ->
            button.text = dialogData.firstOption.first
            button.setOnClickListener { view -> onFirstOptionClick(continuation, dialogData, dialog, view) }
        }

        root.findViewById<TextView>(R.id.second_option).also { button ->
            button.text = dialogData.secondOption.first
            button.setOnClickListener { view -> onSecondOptionClick(continuation, dialogData, dialog, view) }
        }

        // With no third option this button keeps the visibility its layout gives it; the code only
        // ever sets it to VISIBLE.
        dialogData.thirdOption?.let { thirdPair ->
            root.findViewById<TextView>(R.id.third_option).also { button ->
                button.visibility = View.VISIBLE
                button.text = thirdPair.first
                button.setOnClickListener { view -> onThirdOptionClick(continuation, thirdPair, dialog, view) }
            }
        }

        // This check does not depend on the third option, so a fourth button can show while the
        // third stays hidden.
        dialogData.fourthOption?.let { fourthPair ->
            root.findViewById<TextView>(R.id.fourth_option).also { button ->
                button.visibility = View.VISIBLE
                button.text = fourthPair.first
                button.setOnClickListener { view -> onFourthOptionClick(continuation, fourthPair, dialog, view) }
            }
        }
        return root
    }
}
