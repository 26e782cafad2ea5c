/*
 * Supplies a long-lived coroutine scope on Dispatchers.Default and, separately, Dispatchers.IO for
 * blocking work.
 */
package app.di2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CoroutinesModule {

    fun provideScope(): CoroutineScope =
        CoroutineScope(
            context = Dispatchers.Default + SupervisorJob()
        )

    fun provideDispatcher(): CoroutineDispatcher =
        Dispatchers.IO
}
