/*
 * Posts the same LoginParameters body to two endpoints: provision is decoded into a Provision and
 * session into a TvApiLoginResult.
 */
package api

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import retrofit2.http.Body
import retrofit2.http.POST

interface ProvisionApi {

    @POST("provision")
    suspend fun provision(@Body body: LoginParameters): Provision

    @POST("session")
    suspend fun login(@Body body: LoginParameters): TvApiLoginResult
}
