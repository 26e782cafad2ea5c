package app.di.zenvoto

import app.norvator.tv.norvator.model.login.ZenvotoCredentials

class CredentialsProviderImpl(
    val fieldId: Int,
    val applicationId: String

) : CredentialsProvider {
    /**
     * Ignores zenvotoApplicationId and always returns the applicationId and fieldId given at
     * construction.
     */
    override fun getCredentials(zenvotoApplicationId: String) : ZenvotoCredentials {
        return ZenvotoCredentials(applicationId, fieldId)
    }
}
