package app.norvator.tv.norvator.model.user

/** The user shown on the settings page. */
data class UserModel(
    val isAccountAvailable: Boolean,
    val userName: String? = null,
    val welcomeText: String? = null,
)
