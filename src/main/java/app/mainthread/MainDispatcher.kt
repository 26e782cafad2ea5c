/*
 * Base type for a main-thread coroutine dispatcher that also supports delays.
 */
package app.mainthread

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
abstract class MainDispatcher protected constructor() : MainCoroutineDispatcher(), Delay
