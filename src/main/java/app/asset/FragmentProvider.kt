/*
 * Returns the fragment it was built with each time it is invoked.
 */
package app.asset

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment

}
