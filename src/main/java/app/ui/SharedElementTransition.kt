/*
 * Shared-element transition that runs a single AutoTransition, with its duration read from the
 * shared_element_transition_duration integer resource.
 */
package app.ui

import android.content.Context
import androidx.transition.AutoTransition
import androidx.transition.TransitionSet
import nl.wellaria.hdaustria.R

class SharedElementTransition(context: Context) : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        duration = context.resources.getInteger(R.integer.shared_element_transition_duration).toLong()
        addTransition(AutoTransition())
    }
}
