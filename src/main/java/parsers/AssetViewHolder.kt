/*
 * Abstract holder with hooks that attach a View and fill it from a CastAsset.
 */
package parsers

import android.view.View
import app.norvator.tv.norvator.model.tvapi.CastAsset

abstract class AssetViewHolder {
    abstract fun bindView(view: View)

    abstract fun bindAsset(asset: CastAsset)
}
