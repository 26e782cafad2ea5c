/*
 * Formats VOD prices for display and tells series from single titles. getPriceString shows a
 * positive price through getCurrencyFormat, which picks a number format by branding, and shows the
 * translated free label for any other price.
 */
package app.norvator.tv.norvator.ds.models.vod

import android.content.Context
import app.common.Translator
import app.norvator.tv.norvator.model.vod.Vod
import java.text.NumberFormat
import java.util.Locale
import kotlin.jvm.JvmStatic
import nl.wellaria.hdaustria.R

object UViewVod {

    @JvmStatic
    fun getCurrencyFormat(branding : String, price : Int) : String{
        // Prices count in minor units and are divided by 100, except for "vstv": there the value
        // prints as a whole number in Vietnamese grouping, e.g. 15000 gives "15.000".
        if (branding == "vstv") {
            val vietNumberFormat = NumberFormat.getNumberInstance(Locale("vi", "VN"))
            vietNumberFormat.maximumFractionDigits = 0
            return vietNumberFormat.format(price)

        } else if(branding == "oro"){
            // "oro" always shows two decimals, e.g. 1500 gives "15.00" in an English locale, while
            // the default branch gives "15".
            val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
            numberFormat.minimumFractionDigits = 2
            return numberFormat.format((price /100.0))

        } else {
            val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
            return numberFormat.format((price /100.0))
        }

    }

    @JvmStatic
    fun getPriceString(ctx: Context, price : Int, branding: String, translator: Translator): String {
        // Zero or negative prices show as free, not as a formatted amount.
        return if (price > 0) {
            ctx.getString(R.string.vod_movie_price, getCurrencyFormat(branding, price))
        } else {
            translator.translateFormat("sg.ui.assetlabel.free")
        }
    }

    @JvmStatic
    fun isSeries(vod : Vod): Boolean{
        // Elvis binds tighter than >, so each side reads (number ?: 0) > 0; non-numeric or
        // non-positive season and episode values both count as not a series.
        return (vod.seasonId.toIntOrNull() ?: 0 > 0) || (vod.episode.toIntOrNull() ?: 0 > 0)
    }
}
