/*
 * Declares the contract for verifying and changing the parental PIN and for checking its grace
 * window.
 */
package app.common

import app.norvator.tv.norvator.model.tvapi.Result

interface NorvaRenRepository {

    suspend fun verifyPin(pin: String): Result<Any>

    suspend fun changePin(oldPin: String, newPin: String): Result<Any>

    fun isWithinGracePeriod(): Boolean
}
