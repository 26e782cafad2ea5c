/*
 * Holds a dialog message and two to four options, each pairing button text with the value it
 * yields.
 */
package app.asset

data class DialogData<T>(
        val description: String?,
        val firstOption: Pair<String, T>,
        val secondOption: Pair<String, T>,
        val thirdOption: Pair<String, T>? = null,
        val fourthOption: Pair<String, T>? = null
)
