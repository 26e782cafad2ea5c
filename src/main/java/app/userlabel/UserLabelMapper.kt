/*
 * Converts a label response into a UserLabel, keeping the text and parsing the background colour
 * string to a colour int.
 */
package app.userlabel

import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.extensions.parseToColorInt
import app.norvator.tv.norvator.model.tvapi.response.UserLabelResponse

object UserLabelMapper : (UserLabelResponse) -> UserLabel {

    override fun invoke(response: UserLabelResponse): UserLabel {
        return UserLabel(response.label, response.backgroundColor.parseToColorInt())
    }

}
