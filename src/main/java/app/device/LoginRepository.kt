package app.device

import io.reactivex.Maybe
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.sms.SmsChallengeData

/**
 * Every login flow except the SMS request yields a PairHash through a Maybe; fetchSsoToken and
 * getPairCode2 are the only members that return directly.
 */
interface LoginRepository {
    fun loginWithCredentials(password: String, login: String, isTablet: Boolean): Maybe<PairHash>
    fun loginWithToken(token: String, isTablet: Boolean): Maybe<PairHash>
    fun loginWithPin(pin: String, isTablet: Boolean): Maybe<PairHash>
    suspend fun fetchSsoToken(): SSOToken
    fun createPairHash(isTablet: Boolean): Maybe<PairHash>
    fun getPairCode2(isTablet: Boolean): String
    fun loginWithAccountId(accountId: String, isTablet: Boolean): Maybe<PairHash>
    fun requestSmsChallenge(phoneNumber: String): Maybe<String>
    fun loginWithSmsChallenge(smsChallenge: SmsChallengeData, isTablet: Boolean): Maybe<PairHash>
    fun loginWithOldQrBarcode(qrCode: OldQrBarcode): Maybe<PairHash>
}
