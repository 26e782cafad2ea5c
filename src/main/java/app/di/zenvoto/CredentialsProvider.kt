package app.di.zenvoto

import app.norvator.tv.norvator.model.login.ZenvotoCredentials

/**
 * Returns the ZenvotoCredentials to use for a given application id.
 */
interface CredentialsProvider {
    fun getCredentials(zenvotoApplicationId: String) : ZenvotoCredentials
}
