package app.mainthread

import kotlinx.coroutines.MainCoroutineDispatcher as m2_2
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Implementing Delay requires opting in to the internal coroutines API.
 */
@OptIn(InternalCoroutinesApi::class)
abstract class MainDispatcher protected constructor() : m2_2(), Delay
