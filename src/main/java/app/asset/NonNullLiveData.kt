/*
 * MutableLiveData whose getValue never returns null; requireNotNull throws
 * IllegalArgumentException if a null value is stored.
 */
package app.asset

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(initialValue: T) : MutableLiveData<T>(initialValue) {

    override fun getValue(): T = requireNotNull(super.getValue())

}
