/*
 * Appends a suffix: "Cast" with ": " gives "Cast: ".
 */
package app.ui.details

fun String.formatWith(textToAppend: String): String = String.format("%s$textToAppend", this)
