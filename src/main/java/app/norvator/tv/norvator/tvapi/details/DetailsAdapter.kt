/*
 * Builds and shows the item list of a details screen in a RecyclerView: a title item and an action
 * item for the current asset, cast and genre entries, episode rows shown either as single rows or
 * as season tabs, and related content rows. Callers set the delegated properties (current asset,
 * episode, bookmarks, downloads, recordings, markers, flags), and each delegate may call update()
 * on assignment, some only under conditions. update() rebuilds the whole list from scratch and
 * diffs it against the shown list with DiffUtil. Each built DiffItem carries an integer view type,
 * which onCreateViewHolder maps to a holder class, and every holder receives the same Callback to
 * report clicks. Injection and callback must be in place early: labels are translated in init, and
 * holders get the callback when they are created.
 */
package app.norvator.tv.norvator.tvapi.details

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ModalCastData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView

import app.eldavex.applyMatchWidthWrapHeight
import app.eldavex.findFormats
import app.eldavex.findGenres
import app.eldavex.inflateLayout

import app.common.Translator
import app.config.FeatureConfig
import app.details.model.DetailsActionModel
import app.details.model.SeasonIndicatorModel
import app.episodes.EpisodeTitleProvider
import app.vellaro.AssetRecordingInfo
import app.prefs.UserPrefs
import app.prefs.countAssets
import app.prefs.getSeasonNumber
import app.prefs.getSeriesIdOrNull
import app.prefs.groupCreditsByRole
import app.prefs.isDownloadable
import app.prefs.withChannel
import app.resources.createIcon
import app.ui2.MenuIconController
import app.ui.details.DetailsTitleView
import app.ui.details.DiscoveryRowView
import app.ui.details.EpisodeViewHolder
import app.ui.details.RoleItemViewHolder
import app.ui.details.SeasonHeaderViewHolder

import com.google.android.material.button.MaterialButton

import items.BindableViewHolder
import items.DiffCallback
import items.DiffItem
import items.ItemInfo
import items.Updatable

import javax.inject.Inject

import nl.wellaria.hdaustria.R

import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadState

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Implements Updatable so the property delegates can trigger update(), and ItemInfo so the feed
 * fields and imageUrl describe this list.
 */
class DetailsAdapter : RecyclerView.Adapter<BindableViewHolder<*, *>>(), Updatable, ItemInfo {

    /**
     * Only the ordinals 0, 1 and 2 are read, passed as the third DiffItem argument of the title,
     * action and related-row items; the view types themselves are written as literals.
     */
    enum class ViewType {
        DETAILS_TITLE, DETAILS_ACTION, DETAILS_RELATED_CONTENT
    }

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var componentIconProvider: MenuIconController

    @Inject
    lateinit var flavorConstants: FeatureConfig
    /**
     * Attached to every episode-row asset through withChannel before its item is built; it is not
     * delegated, so a change takes effect only at the next update().
     */
    var currentChannel: ShortChannel? = null

    @Inject
    lateinit var sharedPrefs: UserPrefs

    @Inject
    lateinit var seriesVodSubtitleProvider: EpisodeTitleProvider

    /**
     * Must be assigned before the first onCreateViewHolder or bind, and before selectedTab changes
     * while seasons are the only row type, because all of these read this lateinit field.
     */
    lateinit var callback: Callback

    /**
     * Shared by every DetailsActionView and EpisodeViewHolder this adapter creates.
     */
    private val detailsActionModel: DetailsActionModel
    /**
     * Both record labels are translated once here; createDetailsItem picks one per asset,
     * depending on whether its series is recorded.
     */
    private val recodLabel: String
    private val uncheduleLabel: String

    init {
        // Injection must come first, because the lines below read translator, a lateinit field
        // that is filled here.
        ExApplication.component.inject(this)
        detailsActionModel = DetailsActionModel(translator)
        recodLabel = translator.translateFormat("sg.ui.action.record")
        uncheduleLabel = translator.translateFormat("sg.ui.action.record.series.unschedule")
    }

    /**
     * ItemInfo fields; playlist also backs imageUrl and is refreshed whenever currentShortAsset is
     * set.
     */
    override var feedID: String? = null
    override var feedPos: (() -> Int)? = null
    override var isDeletable: Boolean? = null
    override var playlist: String? = null
    override var rowTitle: String? = null
    /**
     * The live list that item count, view types and binding read; it is replaced as a whole only
     * at the end of update().
     */
    val items = ArrayList<DiffItem<Any>>()

    /**
     * Each delegated property below stores its value and may rebuild the list through update()
     * when assigned; each delegate decides when. Assigning several in a row therefore rebuilds
     * once per assignment.
     */
    var currentShortAsset: CurrentAssetInfo? by CurrentShortAssetDelegate(null, this)
    var downloads: List<DownloadItem2> by DownloadsDelegate(emptyList())
    var reminders: List<String> by RemindersDelegate(emptyList())
    var recordedAssets: Map<String, AssetRecordingInfo> by RecordedAssetsDelegate(emptyMap())
    var assetsWithMarkers: Map<String, ShortStopMarker> by AssetsWithMarkersDelegate(emptyMap())
    var castingMarker: Pair<String, ShortStopMarker>? by CastingMarkerDelegate(null)
    var buttonModel: ButtonModel? by ButtonModelDelegate(null)
    var bookmarks: List<ShortBookmark> by BookmarksDelegate(emptyList())
    var expandedAssetsMap: Map<CollectionRow, Boolean> by ExpandedAssetsDelegate(emptyMap())
    var posterUrl: String by PosterUrlDelegate("")
    var progressStateMap: Map<String, Int> by ProgressStateDelegate(emptyMap())
    var episodeRowsMap: Map<DetailsAssetRow.Type, List<DetailsAssetRow>> by EpisodeRowsDelegate(emptyMap(), this)
    var relatedRows: List<DetailsAssetRow> by RelatedRowsDelegate(emptyList())
    var episode: ShortAsset? by EpisodeDelegate(null, this)
    /**
     * Index into the SEASON rows. The value -1 means no season is chosen yet, which makes
     * updateSelectedSeason derive one from the episode.
     */
    var selectedTab: Int by SelectedTabDelegate(0, this)
    var rentModel: RentModel? by RentModelDelegate(null)
    var isTabletLandscape: Boolean by TabletLandscapeDelegate(false)
    var isAnyEpisodeRecorded: Boolean by AnyEpisodeRecordedDelegate(false)
    var isPlayerPlaying: Boolean by PlayerPlayingDelegate(false)


    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindableViewHolder<*, *>, position: Int) {
        // The cast is unchecked; onCreateViewHolder pairs each view type with the holder whose
        // bind expects that item's data.
        holder as BindableViewHolder<Any, Callback>
        val item = items[position]
        holder.bind(item, callback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindableViewHolder<*, *>, position: Int, payloads: List<Any>) {
        holder as BindableViewHolder<Any, Callback>
        val item = items[position]
        // Payloads are cast to Bundles without a check, so only Bundle payloads are expected for
        // this adapter.
        holder.bind(item, callback, payloads as List<Bundle>)
    }

    /**
     * The handled view types are 0, 1, 4 to 10, and either 3 or 103 as chosen below; any other
     * value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, *> = when (viewType) {
        0 -> DetailsItemViewHolder(DetailsTitleView(translator, callback, componentIconProvider, parent.context))
        1 -> DetailsActionViewHolder(
            DetailsActionView(parent.context)
                .bind(detailsActionModel, translator, flavorConstants, callback)
                .applyMatchWidthWrapHeight()
        )
        // Matches 3 when isTabletLandscape is false and 103 when it is true, using the same
        // function that update() uses for related rows.
        DetailsRowViewHolder.viewTypeFor(isTabletLandscape) -> DetailsRowViewHolder(DiscoveryRowView(seriesVodSubtitleProvider, parent.context))
        4 -> SubheaderViewHolder(parent.inflateLayout(R.layout.details_subheader_view))
        5 -> LoadMoreViewHolder(parent.inflateLayout(R.layout.details_load_more))
        6 -> RoleItemViewHolder(parent, translator)
        // Both 7 and 9 build an EpisodeViewHolder, and the boolean tells which of the two was
        // requested; episode items get their view type from EpisodeViewHolder.getSpacing.
        7, 9 -> EpisodeViewHolder(parent, translator, flavorConstants, viewType == 9, detailsActionModel, callback)
        8 -> SeasonHeaderViewHolder(parent, translator)
        10 -> SpacerViewHolder.create(parent.context)
        else -> throw IllegalArgumentException("Received unsupported viewType '$viewType'.")
    }

    /**
     * Resolves the id of what the screen shows: the selected episode for series assets, the
     * channel's now programme for a channel, or otherwise the asset itself. Example: a
     * ShortSeriesVod with an episode set returns that episode's id; with no episode it returns
     * null.
     */
    private fun getCurrentAssetId(): String? = when (val asset = currentShortAsset?.asset) {
        is ShortSeriesPvr,
        is ShortSeriesEpg,
        is ShortSeriesVod -> episode

        is ShortChannel -> asset.now
        null -> null
        else -> asset
    }?.id

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Decides whether a row counts as the only one; it adds countAssets of the episode rows to the
     * number of related rows.
     */
    val rowCount get() = episodeRowsMap.countAssets() + relatedRows.size

    /**
     * Returns null when there is no SEASON group or the index is out of range.
     */
    fun getSeasonTitle(position: Int): String? = episodeRowsMap[DetailsAssetRow.Type.SEASON]?.getOrNull(position)?.title

    /**
     * Builds the model shared by the title, action and episode items. Every flag is looked up by
     * asssetId in the adapter's current maps and lists, so the model reflects the state at the
     * time of update().
     */
    private fun createDetailsItem(asset: ShortAsset, asssetId: String, episode: ShortAsset?, isDownloadable: Boolean): DetailsItem {
        // For a channel, bookmarks are matched against its now programme rather than against the
        // channel itself.
        val bookmarkAsset: ShortAsset? = if (asset is ShortChannel) asset.now as ShortEpg? else asset

        // Number of season tabs, or 0 when there are no SEASON rows.
        val seasons = episodeRowsMap[DetailsAssetRow.Type.SEASON]?.size ?: 0
        val recordedSeries = recordedAssets[asssetId]?.isSeriesRecorded == true
        val recordLabel = if (recordedSeries) uncheduleLabel else recodLabel

        // Episode info is shown only for the asset currently displayed; episode row items built
        // with their own ids get false unless that id equals the current one.
        val shouldShowEpisodeInfo = if (getCurrentAssetId() == asssetId) {
            buttonModel?.shouldShowEpisodeInfo == true
        } else {
            false
        }

        return DetailsItem(
            asset,
            shouldShowEpisodeInfo,
            reminders.contains(asssetId),
            recordedAssets[asssetId]?.isRecordable == true,
            recordedAssets[asssetId]?.isSingleRecorded == true,
            recordedSeries,
            bookmarks.any { it.id == bookmarkAsset?.id || it.id == bookmarkAsset?.getSeriesIdOrNull() },
            rentModel,
            buttonModel,
            castingMarker.findStopMarker(asssetId),
            episode,
            seasons,
            recordLabel,
            posterUrl,
            translator.translateFormat("sg.ui.action.record.series.remove"),
            isAnyEpisodeRecorded,
            isPlayerPlaying,
            downloads.firstOrNull {
                // A download matches by its request's assetId. The first match gives the state
                // here, and the same match's downloadId keys progressStateMap below, so with no
                // matching download both are null.
                it.download.request.assetId == asssetId
            }?.download?.downloadState?.state,
            progressStateMap[downloads.firstOrNull {
                it.download.request.assetId == asssetId
            }?.download?.downloadId],
            isDownloadable
        )
    }

    /**
     * Picks the season tab from the episode, but only while no tab is set (-1). The episode's
     * season number, or 0 when it is missing or not positive, is looked up among the SEASON rows.
     * No match falls back to tab 0, and no SEASON rows give -1. Example: an episode in season 3,
     * with rows for seasons 1, 2 and 3, selects index 2. The assignment goes through
     * SelectedTabDelegate, which can request loading and rebuild.
     */
    private fun updateSelectedSeason() {
        if (selectedTab != -1) {
            return
        }
        val seasonNumber = episode?.getSeasonNumber()?.takeIf { it > 0 } ?: 0

        val index = episodeRowsMap[DetailsAssetRow.Type.SEASON]?.indexOfFirst { it.seasonNumber == seasonNumber }?.coerceAtLeast(0)
        selectedTab = index ?: -1
    }

    /**
     * Chooses the asset checked for downloadability. For a ShortSeriesVod it is the episode, but
     * only if that episode has a stop marker or is the one being cast; otherwise null, which makes
     * addDetailsItems pass false. Other assets are returned unchanged.
     */
    private fun resolveEpisode(asset: ShortAsset): ShortAsset? = if (asset is ShortSeriesVod) {
        episode?.takeIf {
            assetsWithMarkers[it.id] != null || castingMarker?.first == it.id
        }
    } else {
        asset
    }

    /**
     * Collects the credits shown as role items: a genres entry first when formats or genres exist,
     * then one entry per role group, each carrying the asset id and isFromVod.
     */
    private fun buildModalCastData(asset: ShortAsset, isFromVod: Boolean): ModalCastData {
        val credits: MutableList<CreditData> = ArrayList()

        // Formats come before genres. takeIf turns an empty combination into null, so no empty
        // genres entry is added. Each entry contributes its label, or its title when the label is
        // null, and entries with neither are dropped.
        val formatsAndGenres: List<AssetInfo>? = (asset.findFormats().orEmpty() + asset.findGenres().orEmpty()).takeIf { it.isNotEmpty() }

        formatsAndGenres?.mapNotNull { it.label ?: it.title }?.let { genres ->
            credits += CreditData("sg.ui.details.genres", genres, asset.id, isFromVod)
        }

        asset.groupCreditsByRole()?.entries?.let { groupedCredits ->
            credits += groupedCredits.map { CreditData(it, asset.id, isFromVod) }
        }

        return ModalCastData(
            asset.title,
            credits,
            sharedPrefs.getOnDemandComponentId(),
        )
    }

    /**
     * The casting marker wins when it belongs to assetId; otherwise the marker map is consulted,
     * giving null when neither has a marker.
     */
    private fun Pair<String, ShortStopMarker>?.findStopMarker(assetId: String) = this?.takeIf { it.first == assetId }?.second
        ?: assetsWithMarkers[assetId]

    private fun addDetailsItems(asset: ShortAsset, items: ArrayList<DiffItem<Any>>) {
        // A ShortVod always uses its own id; other assets use the selected episode's id when there
        // is one. Example: a series with episode E selected gets E's id, so reminders, recordings
        // and downloads are looked up for E.
        val assetId: String = if (asset is ShortVod) asset.id else episode?.id ?: asset.id
        val episode = episode
        val episodeWithDownload = resolveEpisode(asset)
        val model = createDetailsItem(asset, assetId, episode, episodeWithDownload?.isDownloadable(flavorConstants) == true)
        // Title and action items carry the same model and differ only in view type, 0 or 1.
        items.add(DiffItem(0, model, ViewType.DETAILS_TITLE.ordinal))
        items.add(DiffItem(1, model, ViewType.DETAILS_ACTION.ordinal))
        // Cast and genres follow the episode when episode info is shown and an episode exists;
        // otherwise they follow the main asset.
        val roleAsset = if (buttonModel?.shouldShowEpisodeInfo == true) episode ?: asset else asset
        val modalData = buildModalCastData(roleAsset, roleAsset.type == AssetType.VOD)
        // Each credit becomes a view type 6 item that holds its own entry together with the whole
        // ModalCastData.
        modalData.credits.forEach { roleData -> items.add(DiffItem(6, RoleItemViewHolder.RoleData(roleData, modalData))) }
        // add an empty spacer item after the cast roles
        if (modalData.credits.isNotEmpty()) {
            // View type 10 builds a SpacerViewHolder, which ignores the empty string data.
            items.add(DiffItem(10, ""))
        }
    }

    /**
     * Appends a titled row: a view type 4 subheader, the visible assets as episode items, and a
     * view type 5 toggle when the rules allow one. isColored is applied to every item of the row,
     * so the whole row shares one highlight.
     */
    private fun addSingleRow(row: DetailsAssetRow, items: ArrayList<DiffItem<Any>>, isColored: Boolean) {
        items.add(DiffItem(4, row.title, row.title.hashCode(), hasHighlight = isColored))
        // Rows absent from expandedAssetsMap count as collapsed.
        val expand = expandedAssetsMap[row.collectionRow] ?: false
        val isLandscapeImage = row.imageType == AdapterImageType.LANDSCAPE
        row.nextAssetsModel.assets.forEachIndexed { index, shortAsset ->
            if (isRowItemVisible(expand, index)) {
                // Episode items get currentChannel attached and are built with no episode and
                // marked not downloadable.
                val updatedAsset = shortAsset.withChannel(currentChannel)
                val model = updatedAsset.let { createDetailsItem(it, it.id, null, false) }
                items.add(DiffItem(
                    EpisodeViewHolder.getSpacing(isLandscapeImage), model,
                    shortAsset.id.hashCode(),
                    hasHighlight = isColored
                ))
            }
        }
        // add show/hide more visibility button
        if (shouldShowLoadMore(row)) {
            items.add(DiffItem(5, LoadMoreViewHolder.Model(row, expand), row.hashCode(), hasHighlight = isColored))
        }
    }

    /**
     * An asset is shown if its row is the only one, if the row is expanded, or if its index is
     * below OVERVIEW_ITEMS. Example: a collapsed row of 10 assets, among several rows, shows
     * indices 0 to 3.
     */
    private fun isRowItemVisible(expand: Boolean, index: Int) = rowCount == 1                   // only show row
                                                                    || expand                   // 'see all' button pressed
                                                                    || index < OVERVIEW_ITEMS   // initial few items

    /**
     * The toggle needs more than OVERVIEW_ITEMS assets and more than one row. Example: 6 assets in
     * one of two rows shows it; 6 assets as the only row shows every asset and no toggle.
     */
    private fun shouldShowLoadMore(row: DetailsAssetRow) = row.nextAssetsModel.assets.size > OVERVIEW_ITEMS && rowCount > 1

    /**
     * Adds the season tab header, then only the assets of the selected season, using the same
     * visibility and toggle rules as single rows. showAllAssets receives the sport-event flag from
     * update().
     */
    private fun addSeasonRows(rows: List<DetailsAssetRow>, items: ArrayList<DiffItem<Any>>, isColored: Boolean, showAllAssets: Boolean) {
        // sport events don't show the season indicator
        if (!showAllAssets) {
            val seasonIndicatorModel = SeasonIndicatorModel(rows.map { it.title }, selectedTab)
            items.add(DiffItem(8, seasonIndicatorModel, diffFinder = SeasonHeaderViewHolder.diffFinder, hasHighlight = isColored) as DiffItem<Any>)
        }

        // With selectedTab at -1 or beyond the last season, only the header is added.
        val assetRow = rows.getOrNull(selectedTab) ?: return
        val isLandscapeImage = assetRow.imageType == AdapterImageType.LANDSCAPE
        val expand = expandedAssetsMap[assetRow.collectionRow] ?: false

        assetRow.nextAssetsModel.assets.forEachIndexed { index, shortAsset ->
            if (isRowItemVisible(expand, index)) {
                val updatedAsset = shortAsset.withChannel(currentChannel)
                val model = updatedAsset.let { createDetailsItem(it, it.id, null, false) }
                items.add(DiffItem(
                    EpisodeViewHolder.getSpacing(isLandscapeImage), model,
                    shortAsset.id.hashCode(),
                    hasHighlight = isColored
                ))
            }
        }
        // add show/hide more visibility button
        if (shouldShowLoadMore(assetRow)) {
            items.add(DiffItem(5, LoadMoreViewHolder.Model(assetRow, expand), assetRow.hashCode(), hasHighlight = isColored))
        }
    }

    /**
     * Reads the view type stored in each DiffItem, so every value produced during update() must be
     * one that onCreateViewHolder handles.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * The image URL reported through ItemInfo is the current playlist value.
     */
    override val imageUrl: String? get() = playlist

    fun updatePlaylist(playlist: String?) {
        this.playlist = playlist
    }

    /**
     * Goes through ProgressStateDelegate, so replacing the map rebuilds the list.
     */
    fun replaceProgressStates(progressMap: HashMap<String, Int>) {
        progressStateMap = progressMap
    }

    /**
     * Rebuilds the full item list from the current state and applies it through DiffUtil. Nothing
     * happens until currentShortAsset is set, so properties assigned earlier take effect only once
     * it is.
     */
    override fun update() {
        if (currentShortAsset == null) {
            return
        }
        val newList = ArrayList<DiffItem<Any>>()
        // Details and cast items come first; the asset's sportEvent flag then decides whether
        // season rows hide their header.
        val isSportEvent = (currentShortAsset?.asset)?.let {
            addDetailsItems(it, newList)
            it.sportEvent
        } ?: false

        // Highlight alternates per row group: the first call returns true, the next false, and so
        // on. Each single row counts once, the whole SEASON group counts once, and related rows
        // continue the same sequence. Example: two single rows and then a season group give true,
        // false, true.
        var counter = 0
        fun alternates(): Boolean = counter++ % 2 == 0

        // Order follows the map's iteration order; types other than SINGLE and SEASON add nothing.
        episodeRowsMap.forEach { (type, rows) ->
            when (type) {
                DetailsAssetRow.Type.SINGLE -> rows.forEach { row -> addSingleRow(row, newList, alternates()) }
                DetailsAssetRow.Type.SEASON -> addSeasonRows(rows, newList, alternates(), isSportEvent)
                else -> {}
            }

        }
        // Each related row is one item, with view type 3 or 103 depending on isTabletLandscape.
        relatedRows.forEach { row -> newList.add(DiffItem(DetailsRowViewHolder.viewTypeFor(isTabletLandscape), row, ViewType.DETAILS_RELATED_CONTENT.ordinal, hasHighlight = alternates())) }

        // The diff is computed on the calling thread against the old list and dispatched before
        // items takes the new contents.
        DiffUtil.calculateDiff(DiffCallback(items, newList)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newList)
    }

    /**
     * Binds view type 0 by handing the shared details model to the DetailsTitleView created in
     * onCreateViewHolder.
     */
    class DetailsItemViewHolder(view: View) : BindableViewHolder<DiffItem<DetailsItem>, Callback>(view) {

        override fun bind(itemData: DiffItem<DetailsItem>, callback: Callback, payloads: List<Bundle>?) {
            (itemView as DetailsTitleView).setData(itemData.data)
        }

    }

    /**
     * Binds view type 1 the same way, using a DetailsActionView.
     */
    class DetailsActionViewHolder(view: View) : BindableViewHolder<DiffItem<DetailsItem>, Callback>(view) {

        override fun bind(itemData: DiffItem<DetailsItem>, callback: Callback, payloads: List<Bundle>?) {
            (itemView as DetailsActionView).setData(itemData.data)
        }
    }

    /**
     * Holds one related-content row; payloads are forwarded so the row view can apply partial
     * updates.
     */
    class DetailsRowViewHolder(view: DiscoveryRowView) : BindableViewHolder<DiffItem<DetailsAssetRow>, Callback>(view) {
        companion object {
            /**
             * Separate view types keep RecyclerView from reusing a row view created for one layout
             * mode in the other.
             */
            private const val viewType = 3
            private const val landscapeViewType = 103

            @JvmStatic
            fun viewTypeFor(isTabletLandscape: Boolean) = if (isTabletLandscape) landscapeViewType else viewType
        }

        private val rowView: DiscoveryRowView = view
        override fun bind(itemData: DiffItem<DetailsAssetRow>, callback: Callback, payloads: List<Bundle>?) {
            rowView.bind(itemData.data, callback, payloads)
        }
    }

    /**
     * View type 4. The inflated layout's root must be a TextView, because bind casts itemView to
     * one.
     */
    class SubheaderViewHolder(view: View) : BindableViewHolder<DiffItem<String>, Callback>(view) {

        override fun bind(itemData: DiffItem<String>, callback: Callback, payloads: List<Bundle>?) {
            (itemView as TextView).text = itemData.data
        }
    }

    /**
     * View type 5, the toggle at the end of a row. It receives the adapter's Callback, which
     * extends LoadMoreCallback.
     */
    class LoadMoreViewHolder(view: View) : BindableViewHolder<DiffItem<LoadMoreViewHolder.Model>, LoadMoreViewHolder.LoadMoreCallback>(view) {

        data class Model(val row: DetailsAssetRow, val isExpanded: Boolean)

        interface LoadMoreCallback {
            fun onToggleExpand(rowType: CollectionRow)

            fun onLoadMore(row: DetailsAssetRow)
        }

        private val button: MaterialButton = view.findViewById(R.id.see_all_button)
        private val progressBar: ContentLoadingProgressBar = view.findViewById(R.id.progress_bar)

        /**
         * Each bind resets the button to visible and the progress bar to hidden, so a rebind after
         * loading brings the button back.
         */
        override fun bind(itemData: DiffItem<Model>, callback: LoadMoreCallback, payloads: List<Bundle>?) {
            // The icon symbol depends only on whether the row is expanded.
            val symbol: String = if (itemData.data.isExpanded) "e97c" else "e96a"
            button.setIcon(createIcon(context, symbol))
            button.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            // An expanded row is collapsed through onToggleExpand. A collapsed row asks for more
            // assets and shows the progress bar until the next bind.
            button.setOnClickListener {
                if (itemData.data.isExpanded) {
                    callback.onToggleExpand(itemData.data.row.collectionRow)
                } else {
                    callback.onLoadMore(itemData.data.row)
                    button.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * View type 10: an empty full-width view whose height is the spaceDouble dimension.
     */
    class SpacerViewHolder(view: View) : BindableViewHolder<DiffItem<String>, Callback>(view) {
        companion object {
            fun create(context: Context): SpacerViewHolder {
                return SpacerViewHolder(View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            context.resources.getDimension(R.dimen.spaceDouble).toInt())
                })
            }
        }

        override fun bind(itemData: DiffItem<String>, callback: Callback, payloads: List<Bundle>?) {
            // no-op, just a spacer
        }
    }

    /**
     * One object receives every click from all holders. Through the extended listeners it also
     * handles row load-more, expand toggles and season selection.
     */
    interface Callback : DiscoveryRowView.OnLoadMoreListener, LoadMoreViewHolder.LoadMoreCallback, SeasonHeaderViewHolder.OnSeasonSelectedListener {
        fun onBackClick()
        fun onAssetClicked(asset: ShortAsset, autoPlay: Boolean, playlist: String?)
        fun onRecordClick(asset: ShortAsset)
        fun onReminderClick(asset: ShortAsset)
        /**
         * The result is reported through onSuccess rather than through a return value.
         */
        fun onDownloadClick(
            downloadState: DownloadState?,
            asset: ShortAsset,
            onSuccess: (success: Boolean) -> Unit
        )
        fun onRentClick()
        fun onBookmarkClick(asset: ShortAsset)
        fun onRemoveRecordingsClick(asset: ShortAsset)
        fun onCastClick(data: ModalCastData)
        fun requestDescription(asset: ShortAsset)
        fun onTrailerClick(vod: ShortVod)
        fun onPvrClick(asset: ShortPvr)
        fun onCastClick()
    }

    companion object {

        /**
         * Number of assets shown in a collapsed row when several rows exist.
         */
        private const val OVERVIEW_ITEMS = 4
    }

    /**
     * Stores the value and rebuilds on every assignment, even when the value is unchanged. The
     * bookmarks, expanded, poster, progress, rent, any-episode, downloads, reminders, recorded,
     * markers and casting delegates below behave the same.
     */
    private class ButtonModelDelegate(private var value: ButtonModel?) : ReadWriteProperty<Updatable, ButtonModel?> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): ButtonModel? {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: ButtonModel?) {
            this.value = value
            thisRef.update()
        }
    }

    private class BookmarksDelegate(private var value: List<ShortBookmark>) : ReadWriteProperty<Updatable, List<ShortBookmark>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): List<ShortBookmark> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: List<ShortBookmark>) {
            this.value = value
            thisRef.update()
        }
    }

    private class ExpandedAssetsDelegate(private var value: Map<CollectionRow, Boolean>) : ReadWriteProperty<Updatable, Map<CollectionRow, Boolean>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Map<CollectionRow, Boolean> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Map<CollectionRow, Boolean>) {
            this.value = value
            thisRef.update()
        }
    }

    /**
     * An empty map is stored without rebuilding. Otherwise the season tab is resolved first,
     * because update() reads selectedTab to pick the season it shows.
     */
    private class EpisodeRowsDelegate(
        private var value: Map<DetailsAssetRow.Type, List<DetailsAssetRow>>,
        private val adapter: DetailsAdapter,
    ) : ReadWriteProperty<Updatable, Map<DetailsAssetRow.Type, List<DetailsAssetRow>>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Map<DetailsAssetRow.Type, List<DetailsAssetRow>> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Map<DetailsAssetRow.Type, List<DetailsAssetRow>>) {
            this.value = value
            if (value.isNotEmpty()) {
                adapter.updateSelectedSeason()
                thisRef.update()
            }
        }
    }

    /**
     * Only a change to a non-negative index has any effect; -1 is stored silently, which is how
     * EpisodeDelegate clears the tab.
     */
    private class SelectedTabDelegate(private var value: Int, private val adapter: DetailsAdapter) : ReadWriteProperty<Updatable, Int> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Int {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Int) {
            val oldTab = this.value
            this.value = value
            // Example: moving from tab 0 to 2 while SEASON is the only key calls onLoadMore for
            // season row 2 and then rebuilds; with SINGLE rows also present it only rebuilds. An
            // index beyond the season list skips loading but still rebuilds.
            if (oldTab != value && value >= 0) {
                // when seasons are the only row type, selecting a season triggers loadMore
                if (adapter.episodeRowsMap[DetailsAssetRow.Type.SEASON]?.getOrNull(value)?.let { row ->
                        adapter.episodeRowsMap.size == 1
                    } == true) {
                    adapter.callback.onLoadMore(adapter.episodeRowsMap[DetailsAssetRow.Type.SEASON]!![value])
                }
                thisRef.update()
            }
        }
    }

    private class PosterUrlDelegate(private var value: String) : ReadWriteProperty<Updatable, String> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): String {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: String) {
            this.value = value
            thisRef.update()
        }
    }

    private class ProgressStateDelegate(private var value: Map<String, Int>) : ReadWriteProperty<Updatable, Map<String, Int>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Map<String, Int> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Map<String, Int>) {
            this.value = value
            thisRef.update()
        }
    }

    /**
     * An empty list is stored without rebuilding, so clearing related rows shows only at a later
     * rebuild triggered by another property.
     */
    private class RelatedRowsDelegate(private var value: List<DetailsAssetRow>) : ReadWriteProperty<Updatable, List<DetailsAssetRow>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): List<DetailsAssetRow> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: List<DetailsAssetRow>) {
            this.value = value
            if (value.isNotEmpty()) {
                thisRef.update()
            }
        }
    }

    /**
     * Clearing the tab to -1 first triggers nothing and lets updateSelectedSeason pick the new
     * episode's season. That pick may already rebuild, and the final update() rebuilds again.
     */
    private class EpisodeDelegate(private var value: ShortAsset?, private val adapter: DetailsAdapter) : ReadWriteProperty<Updatable, ShortAsset?> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): ShortAsset? {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: ShortAsset?) {
            this.value = value
            adapter.selectedTab = -1
            adapter.updateSelectedSeason()
            thisRef.update()
        }
    }

    private class RentModelDelegate(private var value: RentModel?) : ReadWriteProperty<Updatable, RentModel?> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): RentModel? {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: RentModel?) {
            this.value = value
            thisRef.update()
        }
    }

    /**
     * Rebuilds only on an actual change, which also switches related rows between view types 3 and
     * 103.
     */
    private class TabletLandscapeDelegate(private var value: Boolean) : ReadWriteProperty<Updatable, Boolean> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Boolean {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Boolean) {
            val oldTab = this.value
            this.value = value
            if (oldTab != value) {
                thisRef.update()
            }
        }
    }

    private class AnyEpisodeRecordedDelegate(private var value: Boolean) : ReadWriteProperty<Updatable, Boolean> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Boolean {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Boolean) {
            this.value = value
            thisRef.update()
        }
    }

    /**
     * Rebuilds only when the flag actually changes.
     */
    private class PlayerPlayingDelegate(private var value: Boolean) : ReadWriteProperty<Updatable, Boolean> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Boolean {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Boolean) {
            val oldTab = this.value
            this.value = value
            if (oldTab != value) {
                thisRef.update()
            }
        }
    }

    /**
     * Refreshes playlist from the new value before rebuilding, so imageUrl matches the asset. A
     * null value clears it, and update() then returns without changing the items.
     */
    private class CurrentShortAssetDelegate(private var value: CurrentAssetInfo?, private val adapter: DetailsAdapter) : ReadWriteProperty<Updatable, CurrentAssetInfo?> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): CurrentAssetInfo? {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: CurrentAssetInfo?) {
            this.value = value
            adapter.updatePlaylist(value?.playlist)
            thisRef.update()
        }
    }

    private class DownloadsDelegate(private var value: List<DownloadItem2>) : ReadWriteProperty<Updatable, List<DownloadItem2>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): List<DownloadItem2> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: List<DownloadItem2>) {
            this.value = value
            thisRef.update()
        }
    }

    private class RemindersDelegate(private var value: List<String>) : ReadWriteProperty<Updatable, List<String>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): List<String> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: List<String>) {
            this.value = value
            thisRef.update()
        }
    }

    private class RecordedAssetsDelegate(private var value: Map<String, AssetRecordingInfo>) : ReadWriteProperty<Updatable, Map<String, AssetRecordingInfo>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Map<String, AssetRecordingInfo> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Map<String, AssetRecordingInfo>) {
            this.value = value
            thisRef.update()
        }
    }

    private class AssetsWithMarkersDelegate(private var value: Map<String, ShortStopMarker>) : ReadWriteProperty<Updatable, Map<String, ShortStopMarker>> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Map<String, ShortStopMarker> {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Map<String, ShortStopMarker>) {
            this.value = value
            thisRef.update()
        }
    }

    private class CastingMarkerDelegate(private var value: Pair<String, ShortStopMarker>?) : ReadWriteProperty<Updatable, Pair<String, ShortStopMarker>?> {
        override fun getValue(thisRef: Updatable, property: KProperty<*>): Pair<String, ShortStopMarker>? {
            return value
        }

        override fun setValue(thisRef: Updatable, property: KProperty<*>, value: Pair<String, ShortStopMarker>?) {
            this.value = value
            thisRef.update()
        }
    }
}
