/*
 * Extensions that emit backoff data into a BackoffState and read back its latest value.
 */
package app.base.ui

import app.norvator.tv.norvator.model.common.BackoffOSDData

public suspend fun BackoffState.emitBackOffData(data: BackoffOSDData?) {
    // Emitting null also clears the stored backoff seconds.
    if (data == null) {
        currentBackOffValueInSec = null
    }
    backOffEvent.emit(data)
}

public fun BackoffState.getBackOffData(): BackoffOSDData? {
    return backOffEvent.value
}
