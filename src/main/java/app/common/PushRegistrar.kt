/*
 * Registers and unregisters a push token through the push API, keying each request by the
 * constructor's fcmSenderId and wrapping each call in ResultMapper.safeCall.
 */
package app.common

import app.base.ui.ResultMapper
import app.norvator.tv.norvator.model.registration.PushRegistrationBody

class PushRegistrar(
    private val dp: AppDependencies,
    private val fcmSenderId: String
) : PushRegistrationApi {

    override suspend fun register(pushToken: String, senderId: String) {
        ResultMapper.safeCall { dp.apiProvider().pushApi().registerPush(fcmSenderId, PushRegistrationBody(pushToken, 1)) }
    }

    override suspend fun unregister() {
        ResultMapper.safeCall { dp.apiProvider().pushApi().unregisterPush(fcmSenderId) }
    }

}
