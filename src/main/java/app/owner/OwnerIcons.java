/*
 * Picks the URL of an asset owner's icon. It returns the first icon whose format is png and whose
 * background is dark, or an empty string when none matches.
 */
package app.owner;

import app.norvator.tv.norvator.model.tvapi.AssetOwner;
import app.norvator.tv.norvator.model.tvapi.AssetOwnerIcon;

public class OwnerIcons {

    private static final String OWNERS_THEME = "dark";
    private static final String OWNERS_ICON_FORMAT = "png";


    public static String getIconForOwner(AssetOwner theOwner) {
        String ownerUrl = "";
        for (AssetOwnerIcon icon : theOwner.getIcons()) {
            if (icon.getFormat().equals(OWNERS_ICON_FORMAT) && icon.getBg().equals(OWNERS_THEME)) {
                ownerUrl = icon.getUrl();
                break;
            }
        }
        return ownerUrl;
    }
}
