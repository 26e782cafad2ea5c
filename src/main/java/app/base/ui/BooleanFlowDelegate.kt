/*
 * Wraps a Boolean MutableSharedFlow and delegates every member to it.
 */
package app.base.ui

import kotlinx.coroutines.flow.MutableSharedFlow

public class BooleanFlowDelegate(
    flow: MutableSharedFlow<Boolean>,
) : MutableSharedFlow<Boolean> by flow
