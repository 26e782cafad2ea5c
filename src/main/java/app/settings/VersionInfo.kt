/*
 * Builds two fixed version strings once, at construction; versionName has a leading space, and the
 * translator argument is never used.
 */
package app.settings

import app.common.Translator

class VersionInfo(translator: Translator) {

    val versionName: String
    val fullVersionName: String

    init {
        val sb = StringBuilder()
        sb.append(" ")
        sb.append("9.3.1")
        versionName = sb.toString()

        val version: String = "9.3.1"
        val hash: String = "c31d239cf7"
        val number: Int = 1658414668
        // Joins the version, the hash in parentheses and the number, separated by spaces.
        fullVersionName = String.format("%s (%s) %d", *arrayOf(version, hash, number))
    }
}
