/*
 * Wraps a Boolean flow, forwarding every Flow call to the flow it was given.
 */
package app.asset

import kotlinx.coroutines.flow.Flow

class BooleanFlowDelegate(flow: Flow<Boolean>) : Flow<Boolean> by flow
