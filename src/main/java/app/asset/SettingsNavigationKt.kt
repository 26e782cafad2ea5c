package app.asset

import androidx.fragment.app.Fragment

/**
 * Back to the settings page: the package screens were opened from it on top of the same back
 * stack, so every entry is popped.
 */
fun Fragment.goToSettings() = parentFragmentManager.popAllBackStackEntries()
