/*
 * Makes download ids per user by appending the user GUID, or the account id when the GUID is null.
 */
package download.togo.bridge

import app.norvator.tv.norvator.model.account.UserDataProvider

class UserDownloadKeys(private val userDataProvider: UserDataProvider) {

    fun getUserId() = userDataProvider.userGUID ?: userDataProvider.userAccountId

    fun appendUserId(downloadID: String): String {
        return downloadID + getUserId()
    }
}
