/*
 * Loads assets page by page into one shared LiveData, either by query or by the collection row
 * found for an asset id. Both loaders take the current Populated model as the previous page and
 * use its nextAsset as the cursor. They set Loading, request a page sized for the device in
 * viewModelScope, then publish the old assets followed by the new ones. The asset-id path first
 * resolves the collection row through a per-asset cache, which is emptied in onCleared.
 */
package app.di.members

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.asset.isTablet
import app.asset.labels.AssetLabelDecorator
import app.base.ui.RemovedMemberViewModel
import app.common.FeatureFlags
import app.common.Translator
import app.device.TvApiService
import app.episodes.EpisodeTitleProvider
import app.factory.MemberSelectionUseCase
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import kotlinx.coroutines.launch

/**
 * Loads pages of assets, either for a query or for the collection row of an asset,
 * and appends each page to the assets already loaded.
 */
class NextAssetsViewModel(
  removedMemberUseCase: MemberSelectionUseCase,
  translator: Translator,
  permissionManager: FeatureFlags,
  sharedPrefs: UserPrefs,
  private val episodeCollection: String,
  private val dataMapper: AssetLabelDecorator,
  private val tvApiTransaction: TvApiService,
  val seriesVodSubtitleProvider: EpisodeTitleProvider
) : RemovedMemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

  /**
   * Only Populated data here counts as a previous page; Loading or Empty leaves a loader with no
   * old assets and no cursor.
   */
  val mutableAssets = MutableLiveData<ViewState<NextAssetsModel>>()

  val assetsLiveData: LiveData<ViewState<NextAssetsModel>> get() = mutableAssets

  /**
   * Keyed by the asset id passed to loadNextAssetsFor. Only fetchCollectionRow adds entries.
   */
  var collectionRowPerAsset = HashMap<String, CollectionRow>()
    private set

  private suspend fun fetchCollectionRow(rowId: String): CollectionRow? {
    // Only a found row is cached, so an id with no row is requested from the network again on
    // every call.
    return collectionRowPerAsset[rowId] ?: let {
      getData(tvApiTransaction.detailsCollectionRows(episodeCollection, rowId))?.firstOrNull()?.also {
        //cache it so that we won't check back in the network
        collectionRowPerAsset[rowId] = it
      }
    }
  }

  /**
   * Tablets get 24 assets per page and other devices 12, judged from the system display metrics.
   */
  private fun getDataPageSize() = if (Resources.getSystem().displayMetrics.isTablet) 24 else 12

  /**
   * Returns true when a request starts; otherwise it reports whether a load is already running.
   * With force and no Populated state the cursor is null, so the first page is requested.
   */
  fun loadNextAssets(query: String, force: Boolean): Boolean {
    val oldModel = (mutableAssets.value as? ViewState.Populated<NextAssetsModel>)?.data
    if (oldModel?.nextAsset != null || force) {
      // Replacing Populated with Loading hides the cursor, so a second non-forced call during the
      // request starts nothing and returns true.
      mutableAssets.value = ViewState.Loading()
      viewModelScope.launch {
        handleViewState(
          tvApiTransaction.nextAssetsPage(query, oldModel?.nextAsset, getDataPageSize()),
          mutableAssets
        )?.let {
          //no new assets came and none were loaded before -> show the empty state
          if (it.assets.isEmpty() && oldModel != null && oldModel.assets.isEmpty()) {
            // An empty page after a first load that had no assets gives Populated with an empty
            // list; only a second empty page turns into Empty.
            mutableAssets.value = ViewState.Empty()
          } else mutableAssets.postValue(
            ViewState.Populated(
              NextAssetsModel(
                it.nextAsset,
                ArrayList<ShortAsset>().apply {
                  // Old assets come first. For example, 12 loaded plus 12 new gives 24, and the
                  // cursor is taken from the new page.
                  oldModel?.let { addAll(it.assets) }
                  addAll(it.assets)
                },
                it.seriesGrouped, it.playlist, it.deletableType
              )
            )
          )
        }
      }
      return true
    } else return mutableAssets.value is ViewState.Loading
  }

  fun loadNextAssetsFor(assetId: String, force: Boolean): Boolean {
    val oldModel = (mutableAssets.value as? ViewState.Populated<NextAssetsModel>)?.data
    if (oldModel?.nextAsset != null || force) {
      mutableAssets.value = ViewState.Loading()
      viewModelScope.launch {
        // With no row, the Loading state is undone: the previous model is restored, or Empty is
        // shown if there was none.
        val row = fetchCollectionRow(assetId) ?: run {
          mutableAssets.value = if (oldModel != null) ViewState.Populated(oldModel) else ViewState.Empty()
          return@launch
        }
        row.let {
          handleViewState(
            tvApiTransaction.collectionAssets(
              it,
              oldModel?.nextAsset,
              getDataPageSize()
            ), mutableAssets
          )
        }?.let {
          //no new assets came and none were loaded before -> show the empty state
          if (it.assets.isEmpty() && oldModel != null && oldModel.assets.isEmpty()) {
            mutableAssets.value = ViewState.Empty()
          } else mutableAssets.postValue(
            ViewState.Populated(
              NextAssetsModel(
                it.nextAsset,
                ArrayList<ShortAsset>().apply {
                  oldModel?.let { addAll(it.assets) }
                  // Unlike the query path, new assets pass through enrichAssetList before being
                  // appended; old assets are added as they are.
                  addAll(dataMapper.enrichAssetList(it.assets))
                },
                it.seriesGrouped, it.playlist, it.deletableType
              )
            )
          )
        }
      }
      return true
    } else return mutableAssets.value is ViewState.Loading
  }

  override fun onCleared() {
    super.onCleared()
    // The cache lives only as long as this ViewModel.
    collectionRowPerAsset.clear()
  }

  companion object

}
