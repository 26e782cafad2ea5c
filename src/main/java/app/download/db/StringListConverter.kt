package app.download.db

import androidx.room.TypeConverter

// Stores string lists as comma-separated text
class StringListConverter {
    /**
     * Empty text reads back as a list holding one empty string, not an empty list.
     */
    @TypeConverter
    fun splitToList(string: String?) = string?.split(",")

    /**
     * Items that contain commas come back split into extra items.
     */
    @TypeConverter
    fun joinList(list: List<String>?) = list?.joinToString(",")
}
