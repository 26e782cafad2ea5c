/*
 * Recurrence options for a recording, with the names Gson uses when serializing them.
 */
package app.vellaro

import com.google.gson.annotations.SerializedName

enum class RecurrenceType {
    @SerializedName("weekly")
    WEEKLY,

    @SerializedName("day_mon_fri")
    DAY_MON_FRI,

    @SerializedName("day")
    DAILY,

    @SerializedName("series")
    SERIES,

    @SerializedName("single")
    SINGLE
    ;
}
