/*
 * Sets the value only when it differs by equals, which avoids notifying observers for nothing.
 */
package app.ui

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.setIfChanged(newValue: T) {
    if (value != newValue) value = newValue
}
