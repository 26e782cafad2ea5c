/*
 * Reports whether a fragment manager's first fragment is a GdprConfigureFragment; an empty list
 * gives false.
 */
package app.provision

import androidx.fragment.app.FragmentManager
import app.consent.GdprConfigureFragment

fun isFirstFragment(manager: FragmentManager): Boolean = manager.isFirstFragmentMatch()

private fun FragmentManager.isFirstFragmentMatch(): Boolean = fragments.firstOrNull() is GdprConfigureFragment
