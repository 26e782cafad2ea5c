package app.norvator.tv.norvator.model.reminder

import com.google.gson.annotations.SerializedName

/** The body of POST reminders: the reminders to remove. */
data class ReminderUpdateRequest(@SerializedName("remove") val remove: List<String>)
