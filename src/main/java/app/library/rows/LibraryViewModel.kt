/*
 * Holds the state of a library screen as LiveData of ViewState values, filled by tvApi calls run
 * in viewModelScope coroutines. loadLibrary fetches a category's rows and creates an empty
 * LiveData for each collection name. loadCollectionRows fills that entry and creates an asset
 * LiveData for each row key. loadCollectionRow then loads a page of assets into the entry found
 * under getRowKey, so the getters return null until the earlier step has registered the key.
 * loadLibraryCollection regroups a collection by owner and pairs its rows with fetched owners, and
 * owner clicks arrive through an Rx subscription disposed in onCleared.
 */
package app.library.rows

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.ViewState.Empty
import app.norvator.tv.norvator.model.tvapi.ViewState.Loading
import app.norvator.tv.norvator.model.tvapi.ViewState.Populated
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.common.AppDependencies
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import app.episodes.EpisodeTitleProvider
import kotlinx.coroutines.launch
import io.reactivex.Observable as ActivityObservable
import io.reactivex.rxkotlin.addTo

class LibraryViewModel(
  private val seriesVodSubtitleProvider: EpisodeTitleProvider,
  private val dp: AppDependencies
) : ViewModel() {
  /**
   * Holds the owner-click subscription from subscribeOwnerClicks until onCleared disposes it.
   */
  private val compositeDisposable = DisposableGroup()
  /**
   * Nothing in this class writes it; callers set it through the mutable instance getCurrentOwner
   * returns.
   */
  private var currentOwner = MutableLiveData<AssetOwner>()
  private val mutableLibraryViewState =
    MutableLiveData<ViewState<List<CollectionRow>>>()
  private val libraryViewState: LiveData<ViewState<List<CollectionRow>>> = mutableLibraryViewState
  /**
   * Keyed by collection name; entries are created by loadLibrary and loadLibraryCollection and
   * filled by loadCollectionRows.
   */
  private val mutableCollectionsViewState =
    mutableMapOf<String, MutableLiveData<ViewState<LibraryCollectionRows>>>()
  /**
   * Keyed by getRowKey; entries are created by loadCollectionRows, and loadAssetPage publishes
   * into them.
   */
  private val mutableCollectionAssets =
    mutableMapOf<String, MutableLiveData<ViewState<NextAssetsModel>>>()
  /**
   * Rows fetched by loadCollectionRows, keyed by collection name; removeCollection edits the
   * cached list in place.
   */
  private var libraryCollectionRows =
    mutableMapOf<String, LibraryCollectionRows>()
  private var showOwners = false
  private val ownersViewState = MutableLiveData<ViewState<List<Pair<AssetOwner, CollectionRow>>>>()
  private val ownerCollectionRows =
    MutableLiveData<ViewState<List<CollectionRow>>>()
  private val ownerCollectionsViewState: LiveData<ViewState<List<CollectionRow>>> = ownerCollectionRows

  private val ownerViewState =
    MutableLiveData<ViewState<Pair<AssetOwner, CollectionRow>>>()
  private val removedCollectionViewState = MutableLiveData<CollectionRow?>()
  private var isOwnerFilter = false

  // Rebuilds the collection with its params grouped by the first grouping that mentions the owner.
  private fun withOwnerGrouping(collection: LibraryCollection): LibraryCollection = LibraryCollection(
    collection.name,
    collection.imageType,
    QueryParams(
      collection.params?.sort,
      collection.params?.limit,
      collection.grouping?.firstOrNull { it.value.contains("owner") }?.value
    ),
    collection.sorting,
    collection.grouping
  )

  /**
   * The Empty or Populated result is published only if collectionName already has an entry,
   * because both writes go through a nullable lookup.
   */
  private fun loadAssetPage(
    query: String,
    sort: String?,
    limit: Int,
    collectionName: String
  ) {
    viewModelScope.launch {
      val stateLiveData = mutableCollectionAssets[collectionName]
      val response = dp.tvApiTransaction().nextAssets(query, sort, limit = limit)
        .handleViewState(stateLiveData)
        ?: return@launch

      if (response.assets.isEmpty())
        stateLiveData?.value = Empty()
      else
        stateLiveData?.postValue(Populated(response))
    }
  }

  /**
   * Loads the nested collection's rows without publishing them, then loads assets for its first
   * row only, stored under the collection's name. For example, collection "Kids" whose first row
   * has query "q" loads "q" into the entry keyed "Kids".
   */
  private fun loadFirstCollectionRow(collection: LibraryCollection, limit: Int) {
    viewModelScope.launch {
      val libraryCollectionRows = dp.tvApiTransaction()
        .getLibraryCollectionRows(collection)
        .data
        ?: return@launch

      // Stops when there are no rows or the first row's query is null or blank.
      val row = libraryCollectionRows.collections
        .getOrNull(0)
        ?.takeIf { !it.query.isNullOrBlank() }
        ?: return@launch

      // The query is non-null here because the takeIf above rejects null.
      loadAssetPage(row.query!!, row.queryParams?.sort, limit, collection.name)
    }
  }

  private fun matchOwnersToRows(collectionRows: LibraryCollectionRows) {
    viewModelScope.launch {
      // Loading is posted before the owners request so observers see progress during the fetch.
      ownersViewState.postValue(Loading())

      val rows = ArrayList<Pair<AssetOwner, CollectionRow>>()
      val owners =
        dp.tvApiTransaction().getAssetOwners().handleViewState(ownersViewState)
          ?: return@launch

      // Each row is paired with the owner whose id equals the row's owner; a row whose owner id is
      // not in the fetched list is skipped.
      collectionRows.collections.forEach { collectionRow ->
        val owner = owners.firstOrNull { collectionRow.owner == it.id } ?: return@forEach
        rows.add(Pair(owner, collectionRow))
      }

      // Empty when no row has an owner in the fetched list, including when the collection has no rows.
      if (rows.isEmpty())
        ownersViewState.postValue(Empty())
      else
        ownersViewState.postValue(Populated(rows))
    }
  }

  fun setShowOwners(showOwners: Boolean) {
    this.showOwners = showOwners
  }

  /**
   * Each click is republished as Populated in ownerViewState; an error is only printed, and it
   * ends the Rx subscription.
   */
  fun subscribeOwnerClicks(ownerClickObservable: ActivityObservable<Pair<AssetOwner, CollectionRow>>) {
    ownerClickObservable
      .subscribe(
        { owner ->
          ownerViewState.postValue(Populated(owner))
        },
        { throwable -> throwable.printStackTrace() }
      )
      .addTo(compositeDisposable)
  }

  /**
   * Returns null for a key that loadCollectionRows never registered.
   */
  fun getCollectionAssets(query: String): LiveData<ViewState<NextAssetsModel>>? =
    mutableCollectionAssets[query]

  /**
   * A row with a non-blank query loads it under its row key; otherwise its nested collection is
   * loaded, and a row with neither loads nothing.
   */
  fun loadCollectionRow(collectionRow: CollectionRow, limit: Int) {
    collectionRow.query?.takeIf { it.isNotBlank() }?.let {
      loadAssetPage(
        it, collectionRow.queryParams?.sort, limit,
        collectionName = getRowKey(collectionRow)
      )
    }
      ?: collectionRow.collection?.let {
        loadFirstCollectionRow(it, limit)
      }
  }

  // Key of a row's assets: its query, else the name of its collection.
  fun getRowKey(collectionRow: CollectionRow): String = collectionRow
    .query
    ?.takeIf { it.isNotBlank() }
    ?: collectionRow.collection?.name
    ?: ""


  /**
   * Loading is set synchronously, so a second call made before the fetch finishes returns at the
   * guard above.
   */
  fun loadLibrary(libraryName: String) {
    if (mutableLibraryViewState.value is Loading) return
    mutableLibraryViewState.value = Loading()

    viewModelScope.launch {
      dp
        .tvApiTransaction()
        .getRowsForCategory(libraryName)
        .handleViewState(mutableLibraryViewState)
        ?.let { rows ->
          rows.forEach {
            // Rows without a collection get no entry, and a reload replaces existing entries, so
            // observers of the old LiveData stop getting updates.
            mutableCollectionsViewState[it.collection?.name ?: return@forEach] = MutableLiveData()
          }
          mutableLibraryViewState.postValue(Populated(rows))
        }
    }
  }

  fun loadCollectionRows(collection: LibraryCollection?) {
    viewModelScope.launch {
      val liveData =
        mutableCollectionsViewState[collection?.name]

      // Each entry is fetched at most once unless it left the Loading and Populated states.
      when (liveData?.value) {
        is Populated,
        is Loading -> return@launch
      }

      if (collection == null) {
        liveData?.postValue(Empty())
        return@launch
      }

      val libraryCollection =
        dp.tvApiTransaction().getLibraryCollectionRows(collection)
          .handleViewState(liveData)
          ?.also { libraryCollectionRows[collection.name] = it }
          ?: return@launch

      // Asset entries exist before Populated is posted, so observers reacting to it can find them
      // through getCollectionAssets.
      libraryCollection.collections.forEach { mutableCollectionAssets[getRowKey(it)] = MutableLiveData() }
      liveData?.postValue(Populated(libraryCollection))
    }
  }

  /**
   * The collection is fetched regrouped by owner; a failed fetch turns showOwners off.
   */
  fun loadLibraryCollection(libraryCollection: LibraryCollection) {
    viewModelScope.launch {
      val collectionRows =
        dp.tvApiTransaction().getLibraryCollectionRows(withOwnerGrouping(libraryCollection))
          .data
          ?: run {
            setShowOwners(false)
            return@launch
          }

      collectionRows.collections.forEach { row ->
        mutableCollectionsViewState[row.collection?.name ?: return@forEach] = MutableLiveData()
      }

      // The rows are published before owner matching, which runs in its own coroutine and posts to
      // ownersViewState later.
      ownerCollectionRows.postValue(Populated(collectionRows.collections))
      matchOwnersToRows(collectionRows)
    }
  }

  // Copies the row with its collection's name as query and the collection's params with the given limit.
  fun withLimit(collectionRow: CollectionRow, limit: Int?): CollectionRow = collectionRow.copy(
    query = collectionRow.collection?.name,
    queryParams = QueryParams(
      collectionRow.collection?.params?.sort,
      limit,
      collectionRow.collection?.params?.group
    ),
    collection = null
  )

  fun getCurrentOwner(): MutableLiveData<AssetOwner> = currentOwner

  /**
   * A "/" is added only if the base URL lacks one, and the id is URI-encoded. For example, base
   * "b" and id "a b" give "b/mmchan/partners/a%20b_default_hero.png"; an empty id or blank base
   * URL gives null.
   */
  fun getOwnerHeroImage(ownerId: String): String? {
    if (ownerId.isNotEmpty()) {
      val configBaseUrl = dp.config().baseUrl
      if (!configBaseUrl.isNullOrBlank()) {
        return "${configBaseUrl}${
          if (configBaseUrl.endsWith("/")) {
            ""
          } else "/"
        }mmchan/partners/${Uri.encode(ownerId)}_default_hero.png"
      }
    }
    return null
  }

  fun getLibraryViewState(): LiveData<ViewState<List<CollectionRow>>> = libraryViewState

  fun getOwnerCollectionsViewState(): LiveData<ViewState<List<CollectionRow>>> = ownerCollectionsViewState

  fun getSeriesVodSubtitleProvider(): EpisodeTitleProvider = seriesVodSubtitleProvider

  fun getShowOwners(): Boolean = showOwners

  fun isOwnerFilter(): Boolean = isOwnerFilter

  fun getLibraryCollectionRows(libraryName: String): LibraryCollectionRows? {
    return libraryCollectionRows[libraryName]
  }

  override fun onCleared() {
    super.onCleared()
    // Ends the owner-click subscription along with the ViewModel.
    compositeDisposable.dispose()
  }

  fun getCollectionViewState(collectionName: String):
      LiveData<ViewState<LibraryCollectionRows>>? = mutableCollectionsViewState[collectionName]

  fun getOwnerViewState(): MutableLiveData<ViewState<Pair<AssetOwner, CollectionRow>>> = ownerViewState
  fun getOwnersViewState(): LiveData<ViewState<List<Pair<AssetOwner, CollectionRow>>>> = ownersViewState

  /**
   * The row leaves the cached list only if rows for collectionName were loaded, but it is posted
   * as removed in every case.
   */
  fun removeCollection(collectionRow: CollectionRow, collectionName: String) {
    libraryCollectionRows[collectionName]?.collections?.remove(collectionRow)
    removedCollectionViewState.postValue(collectionRow)
  }

  fun getRemovedCollectionViewState(): LiveData<CollectionRow?> = removedCollectionViewState

  /**
   * Only stored here; isOwnerFilter reads it back.
   */
  fun setOwnerFilter(isOwnerFilter: Boolean) {
    this.isOwnerFilter = isOwnerFilter
  }
}
