package app.network

import app.asset.addBearerHeader
import he.a0_2
import he.c0_2
import he.v_2

class TokenValidator(
    private val okHttpClient: a0_2,
    tvapiBaseUrl: String
) {

    private val url: v_2 = v_2.a.d(tvapiBaseUrl).k().b("session").d()

    fun isTokenValid(token: String?): Boolean {
        // A null, empty or blank token returns false without sending a request.
        if (token.isNullOrBlank()) {
            return false
        }

        val request = c0_2.a_2()
            .l(url)
            .e()
            .addBearerHeader(token)
            .b()

        var isValid = false
        try {
            val response = okHttpClient.a(request).execute()
            // The token is valid only when the response text is "true" in any case; a missing
            // value, other text or an exception gives false.
            isValid = response.f()?.o()?.toBoolean() == true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isValid
    }
}
