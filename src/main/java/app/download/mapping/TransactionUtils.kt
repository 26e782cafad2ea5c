package app.download.mapping

import ae.f1_2
import ae.i_2
import ae.l0_2
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult

/**
 * Any Throwable from block comes back as ErrorResult instead of being thrown to the caller.
 */
suspend inline fun <T> RoomDatabase.runInTransaction(crossinline block: suspend () -> T): Result<T> = withTransaction {
    try {
        SuccessResult(block())
    } catch (e: Throwable) {
        ErrorResult(e)
    }
}

/**
 * Same as runInTransaction: every Throwable from block is returned as ErrorResult.
 */
suspend fun <T> runOnScope(
        dispatcher: l0_2 = f1_2.b(),
        block: suspend () -> T
): Result<T> = i_2.g(dispatcher) {
    try {
        SuccessResult(block())
    } catch (e: Throwable) {
        ErrorResult(e)
    }
}
