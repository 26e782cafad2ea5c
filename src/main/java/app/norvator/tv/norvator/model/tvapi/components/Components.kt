/*
 * Models the server-driven navigation and list filters as objects that can travel in a Parcel.
 * Every model extends SerializedParcelable, so writing one stores it with Java serialization, and
 * the CREATOR on its abstract base reads back the same concrete subclass. A NavigationComponent
 * pairs display data (id, title, label, icon, location) with a UiNavigation that says what opens,
 * and it may nest further NavigationComponents as its top tabs. Equality is by value throughout:
 * UiNavigation compares a per-class list of fields, while NavigationComponent and
 * LibraryFilterComponent compare their properties.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import java.io.Serializable

/**
 * Parcelable through Java serialization, so one CREATOR (found by Parcel on the base class)
 * restores every subclass.
 */
abstract class SerializedParcelable : Parcelable, Serializable {
    /**
     * Zero, because the parcel holds only the serialized bytes and no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Serializes the whole object graph, so every property type reachable from a subclass
     * (ShortAsset, QueryParams and the rest) must itself be Serializable, or writing fails at
     * runtime.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    /**
     * The array factory is passed in because T is erased here, so each companion supplies
     * arrayOfNulls for its own base type.
     */
    open class Creator<T : SerializedParcelable>(private val newArray: (Int) -> Array<T?>) : Parcelable.Creator<T> {
        /**
         * The cast is unchecked under erasure, so a parcel holding some other Serializable fails
         * with ClassCastException only where the caller uses the result.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): T = source.readSerializable() as T
        /**
         * Written as newArray.invoke so the call reaches the constructor's lambda; a plain
         * newArray(size) would resolve to this method and recurse.
         */
        override fun newArray(size: Int): Array<T?> = newArray.invoke(size)
    }
}

/** What a navigation entry opens. */
abstract class UiNavigation : SerializedParcelable() {
    /**
     * Subclasses implement it as a getter that returns a constant, so it has no backing field and
     * is not part of the serialized form.
     */
    abstract val type: ComponentType

    /**
     * Two navigations are equal when they are the same class with equal fields(). For example, two
     * SettingsComponent instances are always equal, while a SettingsComponent and a GuideComponent
     * never are.
     */
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && fields() == (other as UiNavigation).fields()
    /**
     * Built from fields() only, which keeps it consistent with equals. All classes without fields
     * hash alike (an empty list hashes to 1), but equals still tells them apart by class.
     */
    override fun hashCode(): Int = fields().hashCode()
    /**
     * Prints the fields in brackets, e.g. SearchComponent[null, null, news, null, null] for a
     * query of news.
     */
    override fun toString(): String = "${javaClass.simpleName}${fields()}"

    /** The values that make two navigations equal. */
    protected open fun fields(): List<Any?> = emptyList()

    /**
     * The array it creates is typed UiNavigation, whatever subclass the parcel holds.
     */
    companion object CREATOR : SerializedParcelable.Creator<UiNavigation>({ arrayOfNulls<UiNavigation>(it) })
}

/**
 * Both constructor values take part in equality, including a null source.
 */
class DiscoveryComponent(val source: String?, val discoveryName: String) : UiNavigation() {
    override val type get() = ComponentType.DISCOVERY
    override fun fields() = listOf(source, discoveryName)
}

class LibraryComponent(val source: String?, val libraryName: String, val libraryRoot: String, val label: String?) : UiNavigation() {
    override val type get() = ComponentType.LIBRARY
    override fun fields() = listOf(source, libraryName, libraryRoot, label)
}

/**
 * Every value is optional, so SearchComponent() describes a search with nothing preset; all five
 * values take part in equality.
 */
class SearchComponent(
    val searchSource: String? = null,
    val discoveryPageName: String? = null,
    val query: String? = null,
    val label: String? = null,
    val assetId: String? = null,
) : UiNavigation() {
    override val type get() = ComponentType.SEARCH
    override fun fields() = listOf(searchSource, discoveryPageName, query, label, assetId)
}

/**
 * Carries no state, so equality rests on the class alone; the same holds for the other
 * parameterless navigations below.
 */
class SettingsComponent : UiNavigation() {
    override val type get() = ComponentType.SETTINGS
}

class GuideComponent : UiNavigation() {
    override val type get() = ComponentType.GUIDE
}

class LiveTvComponent : UiNavigation() {
    override val type get() = ComponentType.LIVETV
}

class CastComponent : UiNavigation() {
    override val type get() = ComponentType.CAST
}

class InboxComponent : UiNavigation() {
    override val type get() = ComponentType.INBOX
}

class DownloadComponent : UiNavigation() {
    override val type get() = ComponentType.DOWNLOAD
}

class OtherComponent : UiNavigation() {
    override val type get() = ComponentType.OTHER
}

/**
 * Any of the six values may be null, and all six take part in equality.
 */
class CollectionComponent(
    val id: String?,
    val source: String?,
    val name: String?,
    val group: String?,
    val sort: String?,
    val label: String?,
) : UiNavigation() {
    override val type get() = ComponentType.COLLECTIONS
    override fun fields() = listOf(id, source, name, group, sort, label)
}

class AssetsComponent(
    val source: String?,
    val name: String?,
    val group: String?,
    val sort: String?,
    val query: String?,
    val label: String?,
    /** The asset whose collection row is listed (the episodes of a series); null for a query. */
    val asset: ShortAsset? = null,
) : UiNavigation() {
    /** The episodes of a VOD series. */
    constructor(series: ShortSeriesVod) : this(null, series.id, null, null, null, series.label ?: series.title, series)

    override val type get() = ComponentType.ASSETS
    /**
     * Compares the asset by id only, so two components built from the same series are equal even
     * if their ShortAsset objects differ in other fields.
     */
    override fun fields() = listOf(source, name, group, sort, query, label, asset?.id)
}

/** The network recordings page; [root] selects one category of the recordings library. */
class NpvrComponent(val name: String, val label: String, val source: String, val root: String?) : UiNavigation() {
    override val type get() = ComponentType.NPVR
    override fun fields() = listOf(name, label, source, root)
}

/**
 * Only another name: a PvrComponent is an NpvrComponent, and it compares and parcels as one.
 */
typealias PvrComponent = NpvrComponent

/** An entry of the server-driven navigation: a bottom tab, a tab on top of a page, or a page of its own. */
abstract class NavigationComponent : SerializedParcelable() {
    abstract val id: String
    abstract val title: String
    abstract val label: String?
    abstract val icon: String?
    abstract val mainComponent: UiNavigation
    /**
     * No nested tabs unless a subclass overrides this; BottomComponent and TopComponent take them
     * as constructor values.
     */
    open val topComponents: List<NavigationComponent> get() = emptyList()
    /**
     * Subclasses override this to place themselves: TopComponent defaults to TOP, while
     * NavComponent and FullscreenComponent use MIDDLE.
     */
    open val location: ComponentLocation get() = ComponentLocation.BOTTOM
    open val hasParentComponent: Boolean get() = false

    /** The label in the current language, set once translations are loaded. */
    var translatedLabel: String? = null

    /** The components the menu of this component offers. */
    val menuComponents: List<NavigationComponent> get() = topComponents

    /** Identifies the component and where it sits, e.g. for its badge. */
    val idAndLocation: String get() = "$id:${location.name}"

    /**
     * Checks this component first, then recurses through every level of topComponents; it returns
     * true as soon as any one of them opens the inbox.
     */
    fun isComponentWithInbox(): Boolean =
        mainComponent.type == ComponentType.INBOX || topComponents.any { it.isComponentWithInbox() }

    /**
     * translatedLabel and hasParentComponent are left out, so filling in a translation does not
     * change whether two components are equal.
     */
    override fun equals(other: Any?): Boolean = other is NavigationComponent && other.javaClass == javaClass &&
        other.id == id && other.title == title && other.label == label && other.icon == icon &&
        other.mainComponent == mainComponent && other.topComponents == topComponents && other.location == location

    /**
     * Omits topComponents, yet equal components still hash alike, because every value used here is
     * also compared in equals.
     */
    override fun hashCode(): Int = listOf(javaClass, id, title, label, icon, mainComponent, location).hashCode()

    override fun toString(): String = "${javaClass.simpleName}(id=$id, title=$title, type=${mainComponent.type}, location=$location)"

    companion object CREATOR : SerializedParcelable.Creator<NavigationComponent>({ arrayOfNulls<NavigationComponent>(it) })
}

/**
 * Keeps the default BOTTOM location. The secondary constructor gives a search page the id SEARCH,
 * an empty title and the search's own label.
 */
class BottomComponent(
    override val id: String,
    override val title: String,
    override val label: String?,
    override val icon: String?,
    override val mainComponent: UiNavigation,
    override val topComponents: List<NavigationComponent> = emptyList(),
) : NavigationComponent() {
    /** A search page of its own. */
    constructor(searchComponent: SearchComponent) : this(ComponentType.SEARCH.name, "", searchComponent.label, null, searchComponent)
}

/**
 * Unlike the other kinds, location and hasParentComponent are constructor values here, defaulting
 * to TOP and false.
 */
class TopComponent(
    override val id: String,
    override val title: String,
    override val label: String?,
    override val icon: String?,
    override val mainComponent: UiNavigation,
    override val topComponents: List<NavigationComponent> = emptyList(),
    override val location: ComponentLocation = ComponentLocation.TOP,
    override val hasParentComponent: Boolean = false,
) : NavigationComponent()

/**
 * internalTitle is carried along but is not part of equals or hashCode.
 */
class NavComponent(
    override val id: String,
    override val title: String,
    override val label: String?,
    override val icon: String?,
    override val mainComponent: UiNavigation,
    val internalTitle: String? = null,
) : NavigationComponent() {
    /** The page a navigation tile opens. */
    constructor(id: String, nav: ShortNav, navigation: UiNavigation) :
        this(id, nav.componentTitle ?: nav.title, nav.label, null, navigation, nav.internalTitle)

    override val location: ComponentLocation get() = ComponentLocation.MIDDLE
}

/** A page opened full screen; [id] names its SingleComponentType. */
class FullscreenComponent(override val id: String) : NavigationComponent() {
    /**
     * The id doubles as the title.
     */
    override val title: String get() = id
    override val label: String? get() = null
    override val icon: String? get() = null
    /**
     * Builds a new OtherComponent on every read; these still compare equal, so equals on
     * FullscreenComponent is unaffected.
     */
    override val mainComponent: UiNavigation get() = OtherComponent()
    override val location: ComponentLocation get() = ComponentLocation.MIDDLE
}

/** A filter chip on top of a list. */
sealed class FilterComponent : SerializedParcelable() {
    abstract val title: String?
    abstract val label: String?
    abstract val query: String?

    companion object CREATOR : SerializedParcelable.Creator<FilterComponent>({ arrayOfNulls<FilterComponent>(it) })
}

/**
 * A filter of a library page: which query it loads and how. [subCategories] and [filterType] are
 * other names of [queryParams] and [imageType].
 */
class LibraryFilterComponent(
    override val title: String? = null,
    override val label: String? = null,
    override val query: String? = null,
    queryParams: QueryParams? = null,
    imageType: AdapterImageType? = null,
    val rowTitle: String? = null,
    val labelFull: String? = null,
    subCategories: QueryParams? = null,
    filterType: AdapterImageType? = null,
) : FilterComponent() {
    /**
     * A value given as queryParams wins; subCategories is used only when queryParams is null.
     */
    val queryParams: QueryParams? = queryParams ?: subCategories
    /**
     * Same precedence, then PORTRAIT: when neither imageType nor filterType is given, the filter
     * uses PORTRAIT.
     */
    val imageType: AdapterImageType = imageType ?: filterType ?: AdapterImageType.PORTRAIT
    /**
     * These are getters, not stored fields, so only queryParams and imageType are serialized and
     * compared.
     */
    val subCategories: QueryParams? get() = queryParams
    val filterType: AdapterImageType get() = imageType

    /**
     * Compares every stored property. A plain is check is enough here, because the class is final.
     */
    override fun equals(other: Any?): Boolean = other is LibraryFilterComponent && other.title == title &&
        other.label == label && other.query == query && other.queryParams == queryParams &&
        other.imageType == imageType && other.rowTitle == rowTitle && other.labelFull == labelFull

    override fun hashCode(): Int = listOf(title, label, query, queryParams, imageType, rowTitle, labelFull).hashCode()

    /**
     * Shows only title, label and query, so two filters that print alike may still differ in
     * queryParams or imageType.
     */
    override fun toString(): String = "LibraryFilterComponent(title=$title, label=$label, query=$query)"
}
