package app.norvator.tv.norvator.model.deeplink

import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import java.io.Serializable

/** Which login API the provision offers: the TV API (SSO) or the older SAPI. */
enum class AuthenticationApi { TVAPI, SAPI }

/** What a deep link asks the app to do; travels in intents. */
abstract class DeepLinkAction : Serializable

/** Deep links into content. */
sealed class ContentDeepLinkAction : DeepLinkAction() {
    data class OpenAsset(val shortAssetId: String, val autoPlay: Boolean) : ContentDeepLinkAction()
    data class OpenFragment(val componentType: ComponentType) : ContentDeepLinkAction()
    data class OpenReminder(val channelName: String) : ContentDeepLinkAction()
    data class OpenDownload(val downloadId: String) : ContentDeepLinkAction()
    data class OpenWebView(val url: String) : ContentDeepLinkAction()
}

/** Deep links into the login pages, for users who are not logged in. */
sealed class AuthenticationDeepLinkAction(val authenticationFunction: AuthenticationFunction?) : DeepLinkAction() {
    object OpenLandingPage : AuthenticationDeepLinkAction(null)
    object OpenLoginPage : AuthenticationDeepLinkAction(AuthenticationFunction.Login)
    object OpenRegisterPage : AuthenticationDeepLinkAction(AuthenticationFunction.Register)
}
