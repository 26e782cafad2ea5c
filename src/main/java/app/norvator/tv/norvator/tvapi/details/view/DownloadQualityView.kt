package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.asset.getQualityLevels
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.android.material.radiobutton.MaterialRadioButton
import java.util.Locale

/**
 * The qualities a download can be made in (the download bitrates of the provision), one choice
 * each, with the default quality of the settings checked. Used by the download dialog of the
 * details screen and by the download settings screen.
 */
class DownloadQualityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** A quality to download in: the bitrate the download's tracks are picked by. */
    class Bitrate(val quality: Int)

    init {
        orientation = VERTICAL
    }

    /**
     * Lists the qualities for [asset] (null on the settings screen). Picking one stores it as the
     * default and hands it to [onChosen]. False when there is no quality to offer.
     */
    fun setup(pageId: String, asset: ShortAsset?, isResumed: Boolean, onChosen: (ShortAsset?, Bitrate) -> Unit): Boolean {
        removeAllViews()
        val prefs = ExApplication.appSettings
        val levels = prefs.ids.ifEmpty { getQualityLevels() }
        if (levels.isEmpty()) return false
        val selected = prefs.quality.takeIf { it in levels } ?: levels.first()
        levels.forEach { bitrate ->
            addView(MaterialRadioButton(context).apply {
                text = String.format(Locale.getDefault(), "%.1f Mbit/s", bitrate / 1_000_000f)
                tag = bitrate
                isChecked = bitrate == selected
                setOnClickListener {
                    prefs.setQuality(bitrate)
                    onChosen(asset, Bitrate(bitrate))
                }
            })
        }
        return true
    }

    /** The setup above in the call form the download settings screen uses. */
    fun o(pageId: String, asset: ShortAsset?, isResumed: Boolean, onChosen: (ShortAsset?, Bitrate) -> Unit): Boolean =
        setup(pageId, asset, isResumed, onChosen)

    /** Checks the choice of [bitrate] and clears the others. */
    fun setQualityCheckbox(bitrate: Bitrate) {
        for (index in 0 until childCount) {
            (getChildAt(index) as? MaterialRadioButton)?.let { it.isChecked = it.tag == bitrate.quality }
        }
    }
}
