/*
 * Wraps a flow of AuthenticationApi values in a distinct named type.
 */
package app.base.ui

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import kotlinx.coroutines.flow.Flow

class AuthenticationApiFlow(flow: Flow<AuthenticationApi>): Flow<AuthenticationApi> by flow
