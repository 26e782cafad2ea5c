/*
 * Renders the player's top bar: a centred title and subtitle between a left icon group and a
 * right-hand Toolbar whose menu holds cast, subtitles, bookmark, favourite and quality items.
 * setupMenu fills the MenuItem fields, so bindPlayerData and the item setters change nothing until
 * it has run; only the cast visibility is remembered and reapplied later. bindPlayerData sends the
 * asset into a view-scoped coroutine that builds the title and subtitle, and the subtitle is then
 * shortened on each of its layout passes. After a visibility change, updateOverflowActions
 * reassigns action and overflow slots. Title and subtitle margins come from the wider of the two
 * side groups once they are laid out.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.ui.cast.ConnectingIconAnimator
import app.cast2.CastState
import app.common.Translator
import player.gesture.PlayerEventListener
import app.player.injection.create
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import app.prefs.buildTextWithIcons
import app.prefs.getAge2
import app.prefs.getNameOrEmpty
import app.prefs.getTextLabel
import app.resources.applyTint
import app.resources.createIcon
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.TintMode
import app.ui.resolveAccentOrSecondaryColor
import app.util.viewScope

/**
 * Dependencies are injected in init before the layout is inflated, so translator is ready by the
 * time the host calls setupMenu.
 */
class PlayerToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var translator: Translator

    /**
     * Its icon listener forwards icon strings to the cast item and falls back to a fixed icon when
     * it reports null.
     */
    private val castIconHelper = ConnectingIconAnimator()

    private val title: TextView
    private val subtitle: TextView
    private val backIcon: FontImageView
    private val pipIcon: FontImageView
    private val leftIcons: LinearLayout
    private val rightToolbar: androidx.appcompat.widget.Toolbar

    /**
     * These stay null until setupMenu runs. Every method that touches them uses safe calls, so
     * earlier calls are ignored without error.
     */
    private var castItem: MenuItem? = null
    private var subsItem: MenuItem? = null
    private var bookmarkItem: MenuItem? = null
    private var favItem: MenuItem? = null
    private var qualityItem: MenuItem? = null

    private var controlItemsCallback: PlayerEventListener? = null
    /**
     * List order sets which items claim action slots first: cast, subtitles, bookmark, favourite,
     * quality. A null from findItem stays in the list and is dropped at filter time.
     */
    private val overflowItems = mutableListOf<MenuItem?>()
    private var playerDataModel: PlayerDataModel? = null
    /**
     * Keeps a cast visibility requested before the menu exists, so setupMenu can apply it.
     */
    private var isCastItemVisible: Boolean = false
    /**
     * Held so each rebuild of the subtitle can remove the previous listener instead of adding
     * another one per bind.
     */
    private var subtitleLayoutListener: View.OnLayoutChangeListener? = null

    init {
        ExApplication.appComponent.inject(this)
        ViewGroup.inflate(context, R.layout.player_toolbar, this)

        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        backIcon = findViewById(R.id.back_icon)
        pipIcon = findViewById(R.id.pip_icon)
        leftIcons = findViewById(R.id.left_icons)
        rightToolbar = findViewById(R.id.right_toolbar)

        // Runs right after inflation. At that point the views are normally not laid out yet, so
        // this usually registers one-shot listeners.
        setupLayoutListeners()

        rightToolbar.overflowIcon = createIcon(context, "e91c")
        castIconHelper.setIconListener = { icon -> setCastConnectionIcon(icon ?: "e92b") }
    }

    /**
     * Exposes the right-hand Toolbar so the host can inflate the menu into it and pass it to
     * setupMenu.
     */
    val toolbar: Toolbar
        get() = rightToolbar

    /**
     * Menu items change only if setupMenu has already run. The title and subtitle update later,
     * inside a coroutine.
     */
    fun bindPlayerData(playerDataModel: PlayerDataModel) {
        this.playerDataModel = playerDataModel
        updateTitleAndSubtitle(playerDataModel.asset, playerDataModel.episode)
        updateMenuItems(
            playerDataModel.hasBookmark,
            playerDataModel.asset is DownloadAsset,
            isChannel = playerDataModel.asset is ShortChannel,
            playerDataModel.isFav
        )
    }

    /**
     * The flag is stored even when the item is absent. Overflow slots are recomputed only when the
     * item exists.
     */
    fun setCastItemVisible(visible: Boolean) {
        isCastItemVisible = visible
        castItem?.let {
            it.isVisible = visible
            updateOverflowActions()
        }
    }

    fun setControlItemsCallback(callback: PlayerEventListener) {
        controlItemsCallback = callback
        setupListeners(callback)
    }

    fun setCastIcon(castState: CastState) {
        castIconHelper.onStateChanged(castState)
    }

    /**
     * One of two icons is picked, and the same flag picks the tint through
     * resolveAccentOrSecondaryColor.
     */
    fun setFavIcon(isFav: Boolean) {
        favItem?.let {
            val drawable = when (isFav) {
                true -> createIcon(context, "e917")
                false -> createIcon(context, "e916")
            }
            val color = context.resolveAccentOrSecondaryColor(isFav)
            drawable.applyTint(color, TintMode.SRC_IN)

            it.icon = drawable
        }
    }

    /**
     * setOptionalIconsVisible applies only when the menu is a MenuBuilder, so that rows in the
     * overflow list show their icons. Returning true lets the menu be displayed.
     */
    fun setupMenu(menu: Menu): Boolean {
        (menu as? MenuBuilder)?.setOptionalIconsVisible(true)

        castItem = menu.findItem(R.id.menu_cast).apply {
            icon = createIcon(context, "e912")
        }
        subsItem = menu.findItem(R.id.menu_subtitles).apply {
            icon = createIcon(context, "e90f")
        }
        bookmarkItem = menu.findItem(R.id.menu_bookmark).apply {
            icon = createIcon(context, "e96b")
            title = translator.translateFormat("sg.ui.action.bookmark")
        }
        favItem = menu.findItem(R.id.menu_fav).apply {
            icon = createIcon(context, "e916")
            title = translator.translateFormat("sg.ui.channels.favorite")
        }
        qualityItem = menu.findItem(R.id.menu_quality).apply {
            icon = create(context)
            title = translator.translateFormat("sg.ui.player.videoquality")
        }

        // Clearing first keeps entries from doubling up when setupMenu is called again for a
        // recreated menu.
        overflowItems.clear()
        overflowItems.addAll(listOf(castItem, subsItem, bookmarkItem, favItem, qualityItem))
        // Reapplies the stored cast visibility. The explicit update below still covers the case
        // where castItem is null, because setCastItemVisible skips the recalculation then.
        setCastItemVisible(isCastItemVisible)
        updateOverflowActions()

        return true
    }

    /**
     * Returns true for the four ids listed, even when no callback is set. Any other id, quality
     * included, returns false so the caller can handle it.
     */
    fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_bookmark -> {
                controlItemsCallback?.resumePlayback()
                return true
            }
            R.id.menu_cast -> {
                controlItemsCallback?.stopPlayback()
                return true
            }
            R.id.menu_fav -> {
                controlItemsCallback?.showControls()
                return true
            }
            R.id.menu_subtitles -> {
                controlItemsCallback?.previousChannel()
                return true
            }

        }
        return false
    }

    private fun setCastConnectionIcon(icon: String) {
        castItem?.icon = createIcon(context, icon)
    }

    /**
     * With MAX_ICONS_COUNT 3: three visible items all get IF_ROOM. Four visible items make
     * maxVisible 2, so the first two get IF_ROOM and the last two get NEVER. Five give a 2 and 3
     * split.
     */
    private fun updateOverflowActions() {
        val visibleItems = overflowItems.filterNotNull().filter { it.isVisible }
        // The first visible items are shown as actions, the rest go to the overflow menu
        val maxVisible = if (visibleItems.size > MAX_ICONS_COUNT) 2 else MAX_ICONS_COUNT
        visibleItems.forEachIndexed { index, item ->
            item.setShowAsAction(if (index < maxVisible) MenuItem.SHOW_AS_ACTION_IF_ROOM else MenuItem.SHOW_AS_ACTION_NEVER)
        }
    }

    private fun setPIPIconListener(callback: PlayerEventListener) {
        if (Build.VERSION.SDK_INT >= 26) {
            pipIcon.setOnClickListener { }
        } else pipIcon.visibility = View.GONE
    }

    private fun setBackIconListener(callback: PlayerEventListener) {
        backIcon.setOnClickListener { callback.nextChannel() }
    }

    /**
     * Hides quality for offline content. It does not recompute overflow slots itself; in
     * bindPlayerData the later updateFavorite call does that when favItem exists.
     */
    private fun setQualityIcon(isOfflineContent: Boolean) {
        qualityItem?.isVisible = !isOfflineContent
    }

    private fun setupListeners(callback: PlayerEventListener) {
        setBackIconListener(callback)
        setPIPIconListener(callback)
    }

    /**
     * Rebuilds the quality icon from the given text and colour via create.
     */
    fun setQualityIconResource(text: Int, color: Int) {
        qualityItem?.icon = create(context, text, color)
    }

    fun setSubsVisible(visible: Boolean) {
        subsItem?.let {
            it.isVisible = visible
            updateOverflowActions()
        }
    }

    /**
     * Bookmark and quality visibility are set before updateFavorite, so its updateOverflowActions
     * call sees all three changes.
     */
    private fun updateMenuItems(hasBookmark: Boolean, isDownload: Boolean, isChannel: Boolean, isFav: Boolean) {
        updateBookmarkItem(hasBookmark, isDownload)
        setQualityIcon(isDownload)
        updateFavorite(isChannel, isFav)
    }

    /**
     * Each side group is measured now if already laid out, or else after its first layout. The
     * listener removes itself, so later width changes do not update the margins. updateMargins may
     * run twice, which gives the same result because it takes the max of both current widths.
     */
    private fun setupLayoutListeners() {
        if (ViewCompat.isLaidOut(leftIcons) && !leftIcons.isLayoutRequested) {
            updateMargins()
        } else {
            leftIcons.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateMargins()
                }
            })
        }

        if (ViewCompat.isLaidOut(rightToolbar) && !rightToolbar.isLayoutRequested) {
            updateMargins()
        } else {
            rightToolbar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateMargins()
                }
            })
        }
    }

    /**
     * A fresh Paint with only textSize set uses the default typeface, so the width is an estimate
     * of the TextView's rendering, truncated to Int.
     */
    private fun measureTextWidth(text: String, textSize: Float): Int {
        val paint = Paint()
        paint.textSize = textSize
        return paint.measureText(text).toInt()
    }

    private fun updateTitleAndSubtitle(asset: ShortAsset, episode: ShortAsset?) {
        // The coroutine is bound to the view's scope. The title is set first, then the suspending
        // subtitle build runs.
        viewScope().launch {
            title.text = titleOf(asset, episode)
            buildSubtitle(asset, episode)
        }
    }

    /**
     * For a ShortVod or DownloadAsset episode, the text is its name plus its title. Otherwise it
     * is the text label of the episode, or of the asset when there is none. Two trailing spaces
     * separate the text from the icons. Ratings and age come from the episode when present, else
     * from the asset.
     */
    private suspend fun buildSubtitle(asset: ShortAsset, episode: ShortAsset?) {
        val builder = StringBuilder()
        val fs = subtitle.textSize.toFloat()

        if (episode is ShortVod || episode is DownloadAsset) builder.append("${episode!!.getNameOrEmpty()} ${episode.title}  ")
        else builder.append("${(episode ?: asset).getTextLabel()}  ")
        val text = builder.toString()

        val categories = episode?.ratingCategories ?: asset.ratingCategories
        // For example, a 40px subtitle text size gives 44px icons.
        val iconSize = (fs * SPANNABLE_ICON_SIZE_MULTIPLIER).toInt()
        val spannableString = context.buildTextWithIcons(categories, episode?.getAge2() ?: asset.getAge2(), iconSize = iconSize)
        subtitle.text = TextUtils.concat(SpannableStringBuilder(text), spannableString ?: "")

        subtitleLayoutListener?.let { subtitle.removeOnLayoutChangeListener(it) }
        // Fires on every layout pass of the subtitle and re-fits the text to the current width.
        subtitleLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            ellipsizeSubtitle(subtitle, text, spannableString, fs)
        }.also { subtitle.addOnLayoutChangeListener(it) }
    }

    /**
     * Acts only when the full current text is wider than the view. The icons' width is estimated
     * by measuring the spannable's characters at 1.1 times the font size. A zero width (not yet
     * measured) or emptied text stops the loop.
     */
    private fun ellipsizeSubtitle(
        tv: TextView,
        text: String,
        spannableString: SpannableStringBuilder?,
        fs: Float
    ) {
        val iconsTextLength = spannableString?.let {
            measureTextWidth(it.toString(), (fs * SPANNABLE_ICON_SIZE_MULTIPLIER))
        } ?: 0
        val dotsWidth = measureTextWidth(DOTS, fs)
        // Example: width 300, dots 12 and icons 40 means the loop trims one character at a time
        // until the text measures at most 248.
        if (tv.width < measureTextWidth(tv.text.toString(), fs)) {
            var ellipsis = text
            // Trim the text until it fits together with the dots and the icons
            while (tv.width < measureTextWidth(ellipsis, fs) + iconsTextLength + dotsWidth && tv.width > 0 && ellipsis.isNotEmpty()) {
                ellipsis = ellipsis.substring(0, ellipsis.length - 1)
            }
            // Keep the full text when no shortened one fits
            if (tv.width < measureTextWidth(ellipsis, fs) + iconsTextLength + dotsWidth) ellipsis = text

            // Trimmed text, then the dots, then the original spannable with its icon spans, so the
            // icons are never cut.
            val adjustedString = SpannableStringBuilder().apply {
                append(ellipsis)
                append(DOTS)
                spannableString?.let { append(it) }
            }
            tv.text = adjustedString
        }
    }

    /**
     * Sets the title and subtitle margins to the given start and end (pixels).
     */
    fun updateMargins(start: Int, end: Int) {
        listOf(title, subtitle).forEach { view ->
            (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(start, 0, end, 0)
                view.layoutParams = this
            }
        }
    }

    /**
     * Using one margin on both sides keeps the title centred. For example, left icons 96px wide
     * and a 144px toolbar give 144 on each side.
     */
    private fun updateMargins() {
        val margin = maxOf(leftIcons.width, rightToolbar.width)

        (title.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(margin, 0, margin, 0)
            title.layoutParams = this
        }

        (subtitle.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(margin, 0, margin, 0)
            subtitle.layoutParams = this
        }
    }

    /**
     * Hidden for downloads, with icon and tint chosen by hasBookmark. It does not recompute
     * overflow slots; the next updateOverflowActions call picks up the change.
     */
    fun updateBookmarkItem(hasBookmark: Boolean, isDownload: Boolean) {
        bookmarkItem?.let {
            it.isVisible = !isDownload

            val drawable = when (hasBookmark) {
                true -> createIcon(context, "e96c")
                false -> createIcon(context, "e96b")
            }
            val color = context.resolveAccentOrSecondaryColor(hasBookmark)
            drawable.applyTint(color, TintMode.SRC_IN)

            it.icon = drawable
        }
    }

    /**
     * Favourite is shown only for channels.
     */
    private fun updateFavorite(isChannel: Boolean, isFavourite: Boolean) {
        setFavIcon(isFavourite)
        favItem?.let {
            it.isVisible = isChannel
            updateOverflowActions()
        }
    }

    /**
     * For a ShortVod episode the parent asset's title is used, since buildSubtitle puts the
     * episode's own title in the subtitle. Any other episode uses its own title. With no episode,
     * the asset's title is used.
     */
    private fun titleOf(asset: ShortAsset, episode: ShortAsset?): String {
        return when {
            episode is ShortVod -> asset.title
            else -> episode?.title ?: asset.title
        }
    }

    /**
     * MAX_ICONS_COUNT is the number of action slots when every visible item fits. The multiplier
     * sets both the icon pixel size and the font size used to measure the icon text.
     */
    companion object {
        private const val DOTS = "…"
        private const val MAX_ICONS_COUNT = 3
        private const val SPANNABLE_ICON_SIZE_MULTIPLIER = 1.1f
    }
}
