/*
 * Contract for registering a push token and removing that registration.
 */
package app.common

interface PushRegistrationApi {
    suspend fun register(pushToken: String, senderId: String)
    suspend fun unregister()
}
