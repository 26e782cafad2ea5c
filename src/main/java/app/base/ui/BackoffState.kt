/*
 * Holds the backoff state: the current backoff seconds, and two state flows carrying backoff
 * display data and a progress flag.
 */
package app.base.ui

import app.norvator.tv.norvator.model.common.BackoffOSDData
import kotlinx.coroutines.flow.MutableStateFlow

public class BackoffState {

    public var currentBackOffValueInSec: Long? = null

    public val backOffEvent: MutableStateFlow<BackoffOSDData?> = MutableStateFlow(null)

    public val progressbarEvent: MutableStateFlow<Boolean> = MutableStateFlow(false)
}
