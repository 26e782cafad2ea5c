/*
 * Holds the localized labels for the details screen's actions, filled from fixed translation keys.
 */
package app.details.model

import app.common.Translator

data class DetailsActionModel(
  val bookmarkLabel: String,
  val recordLabel: String,
  val reminderLabel: String,
  val trailerLabel: String,
  val removeLabel: String,
  val downloadLabel: String,
) {
  /**
   * The keys are passed by position, so their order must match the order of the primary
   * constructor's parameters.
   */
  constructor(
    translator: Translator
  ) : this(
    translator.translateFormat("sg.ui.action.bookmark"),
    translator.translateFormat("sg.ui.action.record"),
    translator.translateFormat("sg.ui.action.reminder"),
    translator.translateFormat("sg.ui.action.trailer"),
    translator.translateFormat("sg.ui.action.remove"),
    translator.translateFormat("sg.ui.action.download"),
  )
}
