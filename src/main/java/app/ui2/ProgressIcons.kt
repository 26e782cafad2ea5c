/*
 * Maps an integer to a drawable resource, grouping several values onto one icon; anything outside
 * 0 to 18 returns 0, which is not a valid resource id.
 */
package app.ui2

import nl.wellaria.hdaustria.R

object ProgressIcons {

    @JvmStatic
    fun progressDrawableFor(progress: Int): Int {
        return when (progress) {
            0, 1, 2, 3, 4, 5 -> R.drawable.pg_all
            6, 7, 8 -> R.drawable.pg_6
            9 -> R.drawable.pg_9
            10, 11 -> R.drawable.pg_10
            12 -> R.drawable.pg_12
            13 -> R.drawable.pg_13
            14 -> R.drawable.pg_14
            15 -> R.drawable.pg_15
            16, 17 -> R.drawable.pg_16
            18 -> R.drawable.pg_18
            else ->  0
        }
    }

}
