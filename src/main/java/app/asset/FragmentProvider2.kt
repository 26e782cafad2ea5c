/*
 * Adapts a fixed fragment to a function that returns that same instance on every call.
 */
package app.asset

import androidx.fragment.app.Fragment

class FragmentProvider2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
