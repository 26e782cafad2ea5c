package app.norvator.tv.norvator.model.tvapi

import android.os.Bundle
import app.norvator.tv.norvator.model.utils.Diffable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An avatar a member can pick. */
data class MemberIcon(@SerializedName("url") val url: String) : Serializable

/** A member (profile) of the account. */
data class Member(
    val id: String,
    var name: String,
    val label: String?,
    var kids: Boolean,
    var icon: MemberIcon,
) : Serializable, Diffable<Member> {
    fun clone(): Member = copy()

    /** The name and icon that changed, for the list to rebind only those. */
    override fun diffToBundle(other: Member): Bundle? = Bundle().apply {
        if (other.name != name) putString("nickname", name)
        if (other.icon != icon) putString("icon", icon.url)
        if (other.kids != kids) putBoolean("kids", kids)
    }.takeIf { !it.isEmpty }
}
