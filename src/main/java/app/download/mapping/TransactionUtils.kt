/*
 * Runs suspend work and returns its outcome as a Result value instead of throwing. Work runs
 * either inside a Room transaction or on a chosen dispatcher.
 */
package app.download.mapping

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult

/**
 * A throw from the block ends the transaction without committing it and comes back as ErrorResult.
 */
suspend inline fun <T> RoomDatabase.runInTransaction(crossinline block: suspend () -> T): Result<T> = try {
    SuccessResult(withTransaction { block() })
} catch (e: Throwable) {
    ErrorResult(e)
}

/**
 * The same transaction in the call form runInTransaction(database) { ... }.
 */
@JvmName("runInTransactionOf")
suspend inline fun <T> runInTransaction(database: RoomDatabase, crossinline block: suspend () -> T): Result<T> =
    database.runInTransaction(block)

/**
 * The dispatcher defaults to IO, and any Throwable from the block becomes ErrorResult.
 */
suspend fun <T> runOnScope(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend () -> T
): Result<T> = withContext(dispatcher) {
    try {
        SuccessResult(block())
    } catch (e: Throwable) {
        ErrorResult(e)
    }
}
