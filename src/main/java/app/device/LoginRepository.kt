package app.device

import io.reactivex.Maybe as Callback
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.sms.SmsChallengeData

/**
 * Every login flow except the SMS request yields a PairHash through a Callback; fetchSsoToken and
 * getPairCode2 are the only members that return directly.
 */
interface LoginRepository {
    fun loginWithCredentials(password: String, login: String, isTablet: Boolean): Callback<PairHash>
    fun loginWithToken(token: String, isTablet: Boolean): Callback<PairHash>
    fun loginWithPin(pin: String, isTablet: Boolean): Callback<PairHash>
    suspend fun fetchSsoToken(): SSOToken
    fun createPairHash(isTablet: Boolean): Callback<PairHash>
    fun getPairCode2(isTablet: Boolean): String
    fun loginWithAccountId(accountId: String, isTablet: Boolean): Callback<PairHash>
    fun requestSmsChallenge(phoneNumber: String): Callback<String>
    fun loginWithSmsChallenge(smsChallenge: SmsChallengeData, isTablet: Boolean): Callback<PairHash>
    fun loginWithOldQrBarcode(qrCode: OldQrBarcode): Callback<PairHash>
}
