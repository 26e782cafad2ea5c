/*
 * Describes one filter choice and can be passed in a Parcel. The type-based constructor derives
 * the fixed category from the type. The Parcel constructor delegates to it first, then restores
 * the mutable fields in the same order writeToParcel wrote them.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

class Filter : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly; a null name comes back as null, but a null
     * type or owner string makes the !! throw.
     */
    constructor(parcel: Parcel) : this(FilterType.valueOf(parcel.readString()!!)) {
        name = parcel.readString()
        genreFlag = parcel.readInt()
        date = parcel.readLong()
        ownerId = parcel.readString()!!
        isChosen = parcel.readInt() == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeInt(genreFlag)
        parcel.writeLong(date)
        parcel.writeString(ownerId)
        parcel.writeInt(if (isChosen) 1 else 0)
    }

    var name: String? = null
    var genreFlag = -1
        private set
    var date: Long = -1
    val category: FilterCategory
    var ownerId = ""
        private set
    var isChosen = false
    val type: FilterType

    /**
     * The when is an exhaustive expression over the enum, so each type maps to one category and a
     * new FilterType will not compile until it is added here.
     */
    constructor(type: FilterType) {
        this.type = type
        category = when (type) {
            FilterType.AVAILABILITY, FilterType.FAVOURITES, FilterType.RECORDABLE, FilterType.ALL_PREFS ->
                FilterCategory.PREFS
            FilterType.UNWATCHED, FilterType.SCHEDULED, FilterType.ALL_RECORDINGS -> FilterCategory.RECORDINGS_PREFS
            FilterType.LAST_WEEK, FilterType.LAST_MONTH, FilterType.OLDER_THAN_MONTH, FilterType.MONTHS_DATE, FilterType.DAYS_DATE, FilterType.ALL_DATES ->
                FilterCategory.DATES
            FilterType.OWNER -> FilterCategory.OWNER
        }
    }

    enum class FilterType {
        ALL_PREFS, ALL_RECORDINGS, ALL_DATES, AVAILABILITY, FAVOURITES, DAYS_DATE, MONTHS_DATE, RECORDABLE, OWNER, UNWATCHED, SCHEDULED, LAST_MONTH, LAST_WEEK, OLDER_THAN_MONTH
    }

    enum class FilterCategory {
        DATES, PREFS, RECORDINGS_PREFS, OWNER
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel) = Filter(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
        }
    }
}
